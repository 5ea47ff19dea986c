/*
 * Lists the fonts read from the fonts_array string resource. It returns the tapped font's file
 * name, with .ttf appended, under the key asset with result code 15.
 */
package com.telvito.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.adapter.FontListAdapter;
import com.telvito.entity.Font;

import java.util.ArrayList;

public class ChooseFont extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listFont;
    ArrayList<Font> list;
    FontListAdapter fontAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_font);
        listFont = findViewById(R.id.listFont);
        loadFonts();
        listFont.setOnItemClickListener(this);
    }

    public void loadFonts() {
        String[] fonts = getResources().getStringArray(R.array.fonts_array);
        Font font;
        String itemData[];
        list = new ArrayList<>();
        for (String item : fonts) {
            // Each entry is split on ';' into a display name and a file name without extension;
            // for example, Sans;sans gives name Sans and asset sans.ttf. An entry with no ';'
            // throws ArrayIndexOutOfBoundsException at itemData[1], and fields after the second
            // are ignored.
            itemData = item.split(";");
            font = new Font();
            font.setName(itemData[0]);
            font.setFileName(itemData[1]);
            list.add(font);
        }
        fontAdapter = new FontListAdapter(this, R.layout.item_font, list);
        listFont.setAdapter(fontAdapter);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The tapped position indexes list directly, since the adapter was built from this same
        // list.
        Font font = list.get(i);
        Bundle data = new Bundle();
        data.putString("asset", font.getFileName() + ".ttf");
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(15, intent);
        finish();
    }
}
