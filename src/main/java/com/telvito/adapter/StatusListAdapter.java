/*
 * Binds a list of Status items to rows of the item_status layout, for both the list and its
 * drop-down. Rows are recycled through a DataHolder tag that carries the ViewHolder. Each bind
 * reattaches the share, favorite, more and long-press listeners using the row's current Status.
 * Tapping the status text goes through the application's ad flow before opening EditActivity with
 * that Status.
 */
package com.telvito.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Status;
import com.telvito.ui.EditActivity;
import com.telvito.ui.OnFavoriteClickListener;
import com.telvito.ui.OnMoreClickListener;
import com.telvito.utils.AdPassListener;

import java.util.ArrayList;

public class StatusListAdapter extends ArrayAdapter<Status> implements View.OnClickListener {

    /**
     * Backing data read by getItem and getCount. It starts as the list handed to the superclass,
     * but clear replaces only this field.
     */
    ArrayList<Status> list;
    Context context;

    /**
     * The context is later cast to AppCompatActivity to inflate rows and show ads, so it must be
     * one or those casts throw.
     */
    public StatusListAdapter(Context context, int resource, ArrayList<Status> list) {
        super(context, resource, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public Status getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    /**
     * Only swaps the field for an empty list; nothing is redrawn until notifyDataSetChanged.
     */
    public void clear() {
        this.list = new ArrayList<Status>();
    }

    /**
     * A null field adopts the given list itself; otherwise its items are appended in order. Either
     * way the view is refreshed.
     */
    public void append(ArrayList<Status> l) {
        if (list == null) {
            this.list = l;
        } else {
            list.addAll(l);
        }
        this.notifyDataSetChanged();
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
     * A new row is inflated only when no recycled view is given; a recycled row gets its
     * ViewHolder back from its DataHolder tag.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = null;
        ViewHolder holder = null;
        Status status = getItem(position);
        if (convertView == null) {
            row = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.item_status, parent, false);
            holder = new ViewHolder();
            holder.txtSharingCount = row.findViewById(R.id.txtSharingCount);
            holder.txtStatus = row.findViewById(R.id.txtStatus);
            holder.txtCategory = row.findViewById(R.id.txtCategory);
            holder.icMore = row.findViewById(R.id.icMore);
            holder.icFavorite = row.findViewById(R.id.icFavorite);
            holder.icShare = row.findViewById(R.id.icShare);
            // This tag is what lets the else branch find the holder when this row later comes back
            // as convertView.
            row.setTag(new DataHolder(holder, status));
        } else {
            DataHolder dataHolder = (DataHolder) convertView.getTag();
            row = convertView;
            holder = dataHolder.viewHolder;
            holder.txtStatus.setText(status.getText());
            holder.txtCategory.setText(status.getCategoryName());
        }
        // The text view carries its Status so the single shared onClick can tell which item was
        // tapped.
        holder.txtStatus.setTag(status);
        // With 12 hits this gives "12 " followed by the label_sharing_count string.
        String str = status.getHits() + " " + getContext().getString(R.string.label_sharing_count);
        // Listeners are rebuilt on every bind because a recycled row would otherwise act on the
        // Status it showed before.
        holder.icShare.setOnClickListener(new ShareClickListener(getContext(), status));
        holder.icFavorite.setOnClickListener(new OnFavoriteClickListener(row, status));
        holder.txtStatus.setText(status.getText());
        holder.txtCategory.setText(status.getCategoryName());
        holder.txtSharingCount.setText(str);
        holder.icMore.setOnClickListener(new OnMoreClickListener(getContext(), row, status));
        row.setOnLongClickListener(new OnMoreClickListener(getContext(), row, status));
        holder.txtStatus.setOnClickListener(this);
        return row;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the status text are handled; the Status comes from the tag set in
        // getCustomView.
        if (view.getId() == R.id.txtStatus) {
            Status status = (Status) view.getTag();
            // EditActivity opens only when the ad flow calls pass, with the Status put under the
            // "status" extra.
            StatusForAll.getInstance().showAd((AppCompatActivity) context, new AdPassListener() {
                @Override
                public void pass() {
                    Intent intent = new Intent(context, EditActivity.class);
                    intent.putExtra("status", status);
                    context.startActivity(intent);
                }
            });

        }
    }

    class DataHolder {
        public ViewHolder viewHolder;

        public DataHolder(ViewHolder holder, Status status) {
            this.viewHolder = holder;
        }
    }

    class ViewHolder {
        public ImageButton icMore, icFavorite, icShare;
        public TextView txtSharingCount, txtStatus, txtCategory;

    }

    /**
     * Shares the bound Status as text through OnMoreClickListener when the share button is
     * pressed.
     */
    class ShareClickListener implements View.OnClickListener {

        Context context;
        Status status;

        public ShareClickListener(Context context, Status status) {
            this.context = context;
            this.status = status;
        }

        @Override
        public void onClick(View view) {
            OnMoreClickListener.shareAsText(context, status);
        }
    }

}
