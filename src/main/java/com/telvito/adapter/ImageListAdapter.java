package com.telvito.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvito.R;
import com.telvito.entity.Image;
import com.telvito.ui.OnImageMoreClickListener;

import java.util.ArrayList;

/**
 * Adapter for the saved images; each row shows the image and its text, and a click or
 * long click opens the image menu.
 */
public class ImageListAdapter extends ArrayAdapter<Image> {

    int resource;

    public ImageListAdapter(Context context, int resource, ArrayList<Image> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    /**
     * Replaces the items with the given collection; the caller redraws with notifyDataSetChanged.
     */
    public void setData(ArrayList<Image> list) {
        setNotifyOnChange(false);
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder holder;
        Image image = getItem(position);
        if (convertView == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.imgImage = row.findViewById(R.id.imgImage);
            holder.txtText = row.findViewById(R.id.txtText);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }
        holder.imgImage.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        holder.txtText.setText(image.getText());
        // The listener is rebuilt on each call so a recycled row acts on its current image.
        OnImageMoreClickListener listener = new OnImageMoreClickListener(this, row, image);
        row.setOnClickListener(listener);
        row.setOnLongClickListener(listener);
        return row;
    }

    class ViewHolder {
        public ImageView imgImage;
        public TextView txtText;
    }

}
