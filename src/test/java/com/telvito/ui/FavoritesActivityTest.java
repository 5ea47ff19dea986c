/*
 * Checks that a status starred in the news feed is the only entry the favorites screen lists. The
 * test stars the second card of the loaded feed and remembers that status. It then opens favorites
 * through the drawer entry, waits for the favorites fragment to load, and compares its single
 * item's text and category with the starred status.
 */
package com.telvito.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.telvito.AppCase;
import com.telvito.R;
import com.telvito.entity.Status;
import com.telvito.ui.fragments.FragmentBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * FavoritesActivity lists what the user starred.
 */
public class FavoritesActivityTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheStarredStatuses() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        waitFor(() -> main.fragmentNews.list != null);
        View card = main.fragmentNews.getListView().getChildAt(1);
        // Index 1 is used both for the clicked card and for the remembered status. That holds only
        // while the feed is scrolled to its top, where visible child 1 is list position 1.
        card.findViewById(R.id.icFavorite).performClick();
        Status starred = main.fragmentNews.list.get(1);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.btFavorites, 0);
        FavoritesActivity favorites = start(next(main));
        assertEquals(app.getString(R.string.menu_favorites), favorites.getTitle().toString());
        FragmentBase list = (FragmentBase) favorites.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> list.list != null);
        assertEquals(1, list.list.size());
        assertEquals(starred.getText(), list.list.get(0).getText());
        assertEquals(starred.getCategoryName(), list.list.get(0).getCategoryName());
    }
}
