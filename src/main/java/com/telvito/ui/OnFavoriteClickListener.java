/*
 * Tracks and toggles whether one status is a favorite, driving the star icon found under the given
 * root view. The icon is yellow for a favorite and gray otherwise. The constructor calls start so
 * the icon matches the stored state as soon as the listener exists, and each click flips both the
 * icon and the database entry.
 */
package com.telvito.ui;

import android.view.View;
import android.widget.ImageView;

import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Status;
import com.telvito.network.BitShare;

public class OnFavoriteClickListener implements View.OnClickListener {

    private View rootView;
    private ImageView icon;
    private Status favorite;

    public OnFavoriteClickListener(View rootView, Status favorite )
    {
        setRootView(rootView);
        setFavorite(favorite);
        start();
    }

    public void start() {

        icon = (ImageView) getRootView().findViewById(R.id.icFavorite);

        if ( icon == null ) {
            return;
        }

        if ( StatusForAll.getDatabase().isFavorite( getFavorite() ) )
        {
            icon.setImageResource(R.drawable.ic_fav_yellow);
        } else {
            icon.setImageResource(R.drawable.ic_fav_gray);
        }

    }

    @Override
    public void onClick(View v)
    {
        toggle();
    }

    public void toggle()
    {
        // Finds the icon again on each toggle; returns without changes when the root view has no
        // R.id.icFavorite.
        icon = (ImageView) getRootView().findViewById(R.id.icFavorite);

        if ( icon == null ) {
            return;
        }

        if ( StatusForAll.getDatabase().isFavorite( getFavorite() ) )
        {
            icon.setImageResource(R.drawable.ic_fav_gray);
            StatusForAll.getDatabase().removeFavorite( getFavorite() );
        } else {

            // Only adding a favorite calls BitShare.hit with the status id; removing one does not.
            BitShare.hit( getFavorite().getId());

            icon.setImageResource(R.drawable.ic_fav_yellow);
            StatusForAll.getDatabase().addFavorite(getFavorite() );

        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public Status getFavorite() {
        return favorite;
    }

    public void setFavorite(Status favorite) {
        this.favorite = favorite;
    }
}
