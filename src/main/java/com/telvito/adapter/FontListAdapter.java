/*
 * Lists the editor fonts, drawing each row's name in the typeface that entry names.
 */
package com.telvito.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvito.entity.Font;

import java.util.ArrayList;

/**
 * List of the fonts, each name shown in its own font (the asset fileName + ".ttf").
 */
public class FontListAdapter extends ArrayAdapter<Font> {

    int resource;

    public FontListAdapter(Context context, int resource, ArrayList<Font> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; the layout root must be a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        Font font = getItem(position);
        row.setText(font.getName());
        // A fileName of "serif" loads serif.ttf from the asset root; the typeface is built again
        // on every bind, recycled rows included, and createFromAsset throws if the asset is
        // absent.
        row.setTypeface(Typeface.createFromAsset(getContext().getAssets(), font.getFileName() + ".ttf"));
        return row;
    }
}
