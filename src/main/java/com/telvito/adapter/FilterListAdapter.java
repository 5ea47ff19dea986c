/*
 * Shows each filter of the filter chooser as one text row holding its name.
 */
package com.telvito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvito.ui.dialog.ChooseFilter;

import java.util.ArrayList;

/**
 * Row of the filter names.
 */
public class FilterListAdapter extends ArrayAdapter<ChooseFilter.Filter> {

    int resource;

    public FilterListAdapter(Context context, int resource, ArrayList<ChooseFilter.Filter> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row, else inflates the layout, whose root must be a TextView for the
        // cast to hold.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        // The text is set on every call, so a recycled row never keeps its previous filter's name.
        row.setText(getItem(position).getName());
        return row;
    }
}
