/*
 * Fills a grid of background thumbnails from a list of numbers, finding each drawable by name when
 * its row is drawn.
 */
package com.telvito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of the bundled backgrounds: item N shows the drawable bg_N.
 */
public class BackgroundGaleryAdapter extends ArrayAdapter<Integer> {

    int resource;

    public BackgroundGaleryAdapter(Context context, int resource, ArrayList<Integer> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the resource layout must have an ImageView as its root,
        // or the cast fails.
        ImageView row = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        // Item 7 looks up the drawable named bg_7 in this package; getIdentifier gives 0 when no
        // such drawable exists.
        row.setImageResource(getContext().getResources().getIdentifier("bg_" + getItem(position),
                "drawable", getContext().getPackageName()));
        return row;
    }
}
