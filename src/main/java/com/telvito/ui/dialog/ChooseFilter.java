/*
 * Shows EditActivity's unfiltered background in a GPU preview and lets the user try filters from a
 * horizontal list. onCreate applies the Sutro filter and fills the list. A tap calls
 * setFilterByPosition, which records the index and swaps the preview's filter, with index 0
 * showing the plain image. Confirm reads the rendered result from the preview's GPUImage.
 */
package com.telvito.ui.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.devsmart.android.ui.HorizontalListView;
import com.telvito.R;
import com.telvito.adapter.FilterListAdapter;
import com.telvito.image.filter.GPUImageFilterTools;
import com.telvito.image.filter.IFSutroFilter;
import com.telvito.ui.EditActivity;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Previews filters on EditActivity's unfiltered background. On confirm, the filtered bitmap and
 * chosen index go back to EditActivity with result code 18.
 */
public class ChooseFilter extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    GPUImageView imgPreview;
    RelativeLayout btConfirm;
    HorizontalListView filterListView;

    Bitmap background;

    /**
     * Index into filters of the filter now shown. It changes only in setFilterByPosition and is
     * copied to EditActivity.CURRENT_FILTER on confirm.
     */
    int filter = 13;

    ArrayList<Filter> filters = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_filter);

        btConfirm = findViewById(R.id.btConfirm);
        btConfirm.setOnClickListener(this);

        imgPreview = findViewById(R.id.imgPreview);

        // Each preview starts from ORIGINAL_BACKGROUND_BITMAP, not from the
        // CURRENT_BACKGROUND_BITMAP that confirm overwrites, so a new filter is not applied on top
        // of an old one.
        background = EditActivity.ORIGINAL_BACKGROUND_BITMAP;
        imgPreview.setImage(background);

        // The Sutro filter is shown at first, so the index starts at Sutro's list position, 13.
        IFSutroFilter filter = new IFSutroFilter(this);
        imgPreview.setFilter(filter);

        new GPUImageFilterTools.FilterAdjuster(filter);

        imgPreview.requestRender();
        setFilterList();
    }

    public void setFilterList() {

        // List order fixes the indices that setFilterByPosition and CURRENT_FILTER use. Normal is
        // 0 with a null type, and counting on from there, Sutro lands at 13, the starting value of
        // filter. Inserting or reordering entries shifts every later index.
        filters.add(new Filter("Normal", null));
        filters.add(new Filter("1977", GPUImageFilterTools.FilterType.I_1977));
        filters.add(new Filter("Amaro", GPUImageFilterTools.FilterType.I_AMARO));
        filters.add(new Filter("Brannan", GPUImageFilterTools.FilterType.I_BRANNAN));
        filters.add(new Filter("Earlybird", GPUImageFilterTools.FilterType.I_EARLYBIRD));
        filters.add(new Filter("Hefe", GPUImageFilterTools.FilterType.I_HEFE));
        filters.add(new Filter("Hudson", GPUImageFilterTools.FilterType.I_HUDSON));
        filters.add(new Filter("Inkwell", GPUImageFilterTools.FilterType.I_INKWELL));
        filters.add(new Filter("Lomo", GPUImageFilterTools.FilterType.I_LOMO));
        filters.add(new Filter("LordKelvin", GPUImageFilterTools.FilterType.I_LORDKELVIN));
        filters.add(new Filter("Nashville", GPUImageFilterTools.FilterType.I_NASHVILLE));
        filters.add(new Filter("Rise", GPUImageFilterTools.FilterType.I_NASHVILLE));
        filters.add(new Filter("Sierra", GPUImageFilterTools.FilterType.I_SIERRA));
        filters.add(new Filter("Sutro", GPUImageFilterTools.FilterType.I_SUTRO));
        filters.add(new Filter("Toaster", GPUImageFilterTools.FilterType.I_TOASTER));
        filters.add(new Filter("Valencia", GPUImageFilterTools.FilterType.I_VALENCIA));
        filters.add(new Filter("Walden", GPUImageFilterTools.FilterType.I_WALDEN));
        filters.add(new Filter("Xproll", GPUImageFilterTools.FilterType.I_XPROII));
        filters.add(new Filter("Contrast", GPUImageFilterTools.FilterType.CONTRAST));
        filters.add(new Filter("Sepia", GPUImageFilterTools.FilterType.SEPIA));
        filters.add(new Filter("Vignette", GPUImageFilterTools.FilterType.VIGNETTE));
        filters.add(new Filter("ToneCurve", GPUImageFilterTools.FilterType.TONE_CURVE));
        filters.add(new Filter("Lookup", GPUImageFilterTools.FilterType.LOOKUP_AMATORKA));

        showFilterList();
    }

    /**
     * The index is stored before the branch, so 0 is recorded too. For pos above 0, the filter is
     * built from the entry's type. Position 0 has no type, so the original bitmap is set again,
     * and the current filter is replaced by a shader pair that outputs each texel unchanged.
     */
    public void setFilterByPosition(int pos){
        filter = pos;
        if(pos > 0) {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(this,
                    filters.get(pos).getType());
            imgPreview.setFilter(filter);
            imgPreview.requestRender();
        }else{
            imgPreview.setImage(EditActivity.ORIGINAL_BACKGROUND_BITMAP);
            imgPreview.setFilter(new GPUImageFilter("attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}","varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}"));
            imgPreview.requestRender();
        }
    }

    /**
     * Builds the adapter at most once. It returns early when there are no entries yet or when the
     * list view is already bound, and setFilterList calls it only after every entry is added.
     */
    public void showFilterList() {
        if(filters.size() == 0){
            return;
        }
        if(filterListView != null){
            return;
        }
        filterListView = findViewById(R.id.filterListView);
        FilterListAdapter filterAdapter = new FilterListAdapter(this, R.layout.item_filter, filters);
        filterListView.setAdapter(filterAdapter);
        filterListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btConfirm){
            // getBitmapWithFilterApplied renders the image through the preview's current filter.
            // The index is stored alongside it, so the two match.
            EditActivity.CURRENT_BACKGROUND_BITMAP = imgPreview.getGPUImage().getBitmapWithFilterApplied();
            EditActivity.CURRENT_FILTER = filter;
            setResult(18,new Intent());
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        setFilterByPosition(position);
    }

    /**
     * Pairs a display name with a filter type for the adapter. The type is null for the Normal
     * entry, which setFilterByPosition handles without calling createFilterForType.
     */
    public class Filter{

        private String name;
        private GPUImageFilterTools.FilterType type;

        public Filter(String name, GPUImageFilterTools.FilterType type) {
            setName(name);
            setType(type);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public GPUImageFilterTools.FilterType getType() {
            return type;
        }

        public void setType(GPUImageFilterTools.FilterType type) {
            this.type = type;
        }
    }
}
