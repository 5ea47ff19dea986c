/*
 * Shows the database's saved images in a grid under a MoneyMaker banner. The image collection is
 * read once, when the screen is created.
 */
package com.telvito.ui;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.adapter.ImageListAdapter;
import com.telvito.app.StatusForAll;
import com.telvito.utils.MoneyMaker;

/**
 * Lists the images saved from the editor; each one opens the share and delete menu.
 */
public class GaleryActivity extends AppCompatActivity
{
    GridView         gridImages;
    ImageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galery);

        MoneyMaker.showBanner(this);

        gridImages = findViewById(R.id.gridImages);
        // ImageListAdapter draws each entry of the collection with item_image. Images saved later
        // show only when the screen is created again.
        adapter = new ImageListAdapter(this, R.layout.item_image, StatusForAll.getDatabase().getImageCollection());
        // The grid shows nothing until it has this adapter, so setAdapter must come after the
        // adapter is built.
        gridImages.setAdapter(adapter);
    }
}
