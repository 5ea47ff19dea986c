package com.telvito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvito.entity.Category;

import java.util.ArrayList;

/**
 * Adapter for the category spinner of the upload form; the closed spinner and the drop-down both
 * show the category name.
 */
public class CategorySpinnerAdapter extends ArrayAdapter<Category> {

    int resource;

    public CategorySpinnerAdapter(Context context, int resource, ArrayList<Category> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * The resource is a single TextView that gets the category name.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        row.setText(getItem(position).getCategoryName());
        return row;
    }

}
