/*
 * Drives the search flow through Robolectric. A query submitted in MainActivity's toolbar must
 * open SearchActivity titled with the keyword, and that activity's fragment must load two statuses
 * that contain it; tapping one then opens EditActivity. The tests also check that a screen rebuilt
 * from saved state runs the same search again and that the destroyed instance leaves no receiver
 * registered. An intent with no "keyword" extra must finish the activity. Loading is asynchronous,
 * so each test waits on the fragment's list before asserting.
 */
package com.telvito.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.telvito.AppCase;
import com.telvito.R;
import com.telvito.entity.Status;
import com.telvito.ui.fragments.FragmentSearch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The toolbar's search and SearchActivity's results.
 */
public class SearchActivityTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toolbarSearchListsTheKeywordsStatuses() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        // The search view only exists after the menu is built, so the query cannot be set until it
        // is non-null.
        waitFor(() -> main.searchView != null);
        main.searchView.setQuery("coffee", true);
        // Submitting the query must have started an intent, and that intent is launched here as
        // the activity under test.
        SearchActivity search = start(next(main));
        assertEquals("coffee", search.getTitle().toString());
        waitFor(() -> search.fragment.list != null);
        // Exactly two statuses must match, and each one's text must contain the keyword as typed.
        assertEquals(2, search.fragment.list.size());
        for (Status status : search.fragment.list) {
            assertTrue(status.getText().contains("coffee"));
        }

        // A tap on a found status opens the editor here too (it threw ClassCastException).
        search.fragment.getListView().getChildAt(0).findViewById(R.id.txtStatus).performClick();
        Intent edit = next(search);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The tapped first row must be the status passed in the "status" extra; the two are
        // compared by id rather than by reference.
        assertEquals(search.fragment.list.get(0).getId(), ((Status) edit.getSerializableExtra("status")).getId());
    }

    @Test
    public void restoredScreenSearchesItsKeywordAndTheOldOneReleasesItsReceiver() {
        Intent intent = new Intent(app, SearchActivity.class).putExtra("keyword", "coffee");
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // One receiver is counted while the screen is live and none after destroy, so the activity
        // must unregister what it registered.
        assertEquals(1, receivers());
        Bundle state = new Bundle();
        first.pause().saveInstanceState(state).stop().destroy();
        assertEquals(0, receivers());

        // The saved bundle is passed to setup, so the fragment is restored rather than created
        // fresh, and it must still load its results.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup(state).get();
        // This assumes the search fragment is the first fragment the manager holds.
        FragmentSearch restored = (FragmentSearch) again.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> restored.list != null);
        assertEquals(2, restored.list.size());
    }

    @Test
    public void closesWithoutKeyword() {
        // Both a bare intent and one that carries only an unrelated extra must make the activity
        // finish at once.
        assertTrue(start(new Intent(app, SearchActivity.class)).isFinishing());
        assertTrue(start(new Intent(app, SearchActivity.class).putExtra("other", 1)).isFinishing());
    }
}
