/*
 * Exercises SendActivity's upload form from input to server. open() stores either two English
 * categories or none in the app database, then starts the activity and types the text, which fixes
 * the spinner's choices. The tests judge whether a request was sent, and how it ended, by the
 * visibility of the loading, success and overlay views. A successful upload is confirmed by
 * reading back the newest "news" page. The tests also cover blank text, a missing category, the
 * back key while the overlay is open, and a stopped server.
 */
package com.telvito.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvito.AppCase;
import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Category;
import com.telvito.entity.Status;
import com.telvito.network.NetworkTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The upload form, its overlays and what reaches the server.
 */
public class SendActivityTest extends AppCase {

    /**
     * Each call to open() replaces this, so a test that opens the form twice works only with the
     * second instance.
     */
    private SendActivity activity;

    /**
     * Opens the form with the English categories Motivation and Funny stored, or none, and types text.
     */
    private void open(boolean categories, String text) {
        ArrayList<Category> list = new ArrayList<>();
        // With categories true the loop runs for ids 3 and 4 only, giving Motivation and Funny;
        // with false, an empty list is stored.
        for (int cid = 3; categories && cid <= 4; cid++) {
            Category category = new Category();
            category.setId(cid);
            category.setCategoryId(cid);
            category.setCategoryName(cid == 3 ? "Motivation" : "Funny");
            category.setLang("en");
            list.add(category);
        }
        // The categories are stored before the activity starts, so they are present when the form
        // is created.
        StatusForAll.getDatabase().setCategories(list);
        activity = start(new Intent(RuntimeEnvironment.getApplication(), SendActivity.class));
        ((EditText) activity.findViewById(R.id.txtStatus)).setText(text);
    }

    private String text() {
        return ((EditText) activity.findViewById(R.id.txtStatus)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void sendAndSucceed() {
        // The loading view must be visible right after the click and gone once success shows, so
        // it covers only the request itself.
        activity.findViewById(R.id.btSendStatus).performClick();
        assertEquals(View.VISIBLE, shown(R.id.loading));
        waitFor(() -> shown(R.id.success) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.loading));
    }

    @Test
    public void uploadReachesTheServerThenSendMoreClears() {
        open(true, "Tea first, then the world.");
        ((Spinner) activity.findViewById(R.id.catStatus)).setSelection(1);
        // Spinner position 1 is selected beforehand, and the assertion below shows that it maps to
        // "Funny".
        sendAndSucceed();
        // The first "news" page is read back and its first entry is taken as the newest.
        Status newest = NetworkTest.page("news", 1).getCollection().get(0);
        assertEquals("Tea first, then the world.", newest.getText());
        assertEquals("Funny", newest.getCategoryName());

        // "Send more" must close the overlay and empty the text so that the next status can be
        // written.
        activity.findViewById(R.id.btSendMore).performClick();
        assertEquals(View.GONE, shown(R.id.overlay));
        assertEquals("", text());
    }

    /**
     * The overlay shows as a request starts, so a closed overlay means none was sent.
     */
    @Test
    public void blankTextOrNoCategorySendsNothing() {
        open(true, "   ");
        // The text is only spaces, so it counts as blank although it is not empty.
        activity.findViewById(R.id.btSendStatus).performClick();
        assertEquals(View.GONE, shown(R.id.overlay));

        open(false, "No category for this one.");
        activity.findViewById(R.id.btSendStatus).performClick();
        assertEquals(View.GONE, shown(R.id.overlay));
    }

    @Test
    public void backClosesTheOverlayBeforeLeaving() {
        open(true, "Back to the start.");
        ((Spinner) activity.findViewById(R.id.catStatus)).setSelection(1);
        sendAndSucceed();
        // The first back press only resets the form: the overlay closes, the text clears and the
        // spinner returns to position 0. The second press leaves.
        activity.onBackPressed();
        assertEquals(View.GONE, shown(R.id.overlay));
        assertEquals("", text());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.catStatus)).getSelectedItemPosition());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedUploadClosesTheOverlayAndKeepsTheText() {
        open(true, "Nobody is listening.");
        // The server is stopped before the click, so the request fails after the overlay has
        // opened; the typed text must survive that failure.
        server.stop();
        activity.findViewById(R.id.btSendStatus).performClick();
        assertEquals(View.VISIBLE, shown(R.id.overlay));
        waitFor(() -> shown(R.id.overlay) == View.GONE);
        assertEquals("Nobody is listening.", text());
    }
}
