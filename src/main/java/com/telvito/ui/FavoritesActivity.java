/*
 * Puts a FragmentFavorites into the frame of the layout it shares with search, under the favorites
 * title, with a MoneyMaker banner.
 */
package com.telvito.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;
import com.telvito.ui.fragments.FragmentFavorites;
import com.telvito.utils.MoneyMaker;

/**
 * Shows the starred statuses (the drawer's "Favorites" entry).
 */
public class FavoritesActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        MoneyMaker.showBanner(this);

        setTitle(R.string.menu_favorites);

        FrameLayout layout = findViewById(R.id.frameSearch);

        // The fragment is added only on a fresh start, because after a recreate the fragment
        // manager restores it and another add would stack a second copy.
        if(savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().add(layout.getId(), new FragmentFavorites()).commit();
        }
    }
}
