/*
 * Drives the home screen's first status card through its buttons. It checks what each action
 * starts, stores or shows. The chooser, the editor and the more menu are read from what the
 * activity started or the popup it opened. A share is confirmed through the hit count the server
 * returns on refresh, and the last test checks clear and append on the adapter directly.
 */
package com.telvito.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telvito.AppCase;
import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Status;
import com.telvito.ui.EditActivity;
import com.telvito.ui.EditWhatsappActivity;
import com.telvito.ui.MainActivity;
import com.telvito.ui.fragments.FragmentBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A status card of the news feed: share, star, the more menu and a tap on its text.
 */
public class StatusListAdapterTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private FragmentBase feed;

    /**
     * Starts the home screen and returns the card of the newest status (id 12, never shared).
     */
    private View card() {
        main = start(new Intent(app, MainActivity.class));
        // The feed is the first fragment in the manager. Its list stays null until the first page
        // arrives, so the test waits before reading the list view's first child.
        feed = (FragmentBase) main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> feed.list != null);
        return feed.getListView().getChildAt(0);
    }

    @Test
    public void shareAsTextSendsTheTextAndCountsTheHit() {
        card().findViewById(R.id.icShare).performClick();
        // next keeps the looper running until the card's click has started an activity, and
        // returns that activity's intent, here the chooser.
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected shared text is the status text, two CRLF line breaks, then the share label
        // followed by the app package name.
        assertEquals("My diet starts tomorrow. It has said that for years.\r\n\r\n"
                + app.getString(R.string.txt_share) + "com.telvito", send.getStringExtra(Intent.EXTRA_TEXT));

        // Pulled again until the server's count shows on the card.
        waitFor(() -> {
            if (!feed.isLoading()) {
                // The status starts with no shares, so a count of 1 means exactly this share was
                // recorded.
                if (feed.list.get(0).getHits() == 1) {
                    return true;
                }
                // The refresh starts only while no load is running, so pulls never overlap.
                feed.onRefresh();
            }
            return false;
        });
        TextView count = feed.getListView().getChildAt(0).findViewById(R.id.txtSharingCount);
        assertEquals("1 " + app.getString(R.string.label_sharing_count), count.getText().toString());
    }

    @Test
    public void starTogglesTheFavoriteAndItsIcon() {
        ImageButton star = card().findViewById(R.id.icFavorite);
        Status status = feed.list.get(0);
        star.performClick();
        assertTrue(StatusForAll.getDatabase().isFavorite(status));
        // The star's icon is compared by the resource it was made from: yellow when starred, gray
        // otherwise.
        assertEquals(R.drawable.ic_fav_yellow, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertFalse(StatusForAll.getDatabase().isFavorite(status));
        assertEquals(R.drawable.ic_fav_gray, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void moreMenuOffersOnlyInstalledAppsAndActs() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp makes the app see WhatsApp as installed. The
        // test then waits, driving the looper, until the app's WHATSAPP_INSTALLED flag turns true.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        View card = card();
        waitFor(() -> StatusForAll.WHATSAPP_INSTALLED);

        ListView menu = openMenu(card);
        assertEquals(app.getString(R.string.menu_add_favorite) + ", " + app.getString(R.string.menu_share_as_image)
                + ", " + app.getString(R.string.menu_share_as_text) + ", "
                + app.getString(R.string.menu_share_on_whatsapp), titles(menu));
        // Index 3 is the WhatsApp entry of the four-entry menu just checked. It starts
        // EditWhatsappActivity with status 12 as its extra.
        menu.performItemClick(null, 3, 3);
        Intent edit = next(main);
        assertEquals(EditWhatsappActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(12, ((Status) edit.getSerializableExtra("status")).getId());

        // Index 0 is the add-favourite entry. Once it is used, the reopened menu shows
        // remove-favourite first instead.
        openMenu(card).performItemClick(null, 0, 0);
        assertTrue(StatusForAll.getDatabase().isFavorite(feed.list.get(0)));
        assertTrue(titles(openMenu(card)).startsWith(app.getString(R.string.menu_remove_favorite)));
    }

    private ListView openMenu(View card) {
        card.findViewById(R.id.icMore).performClick();
        // The menu is read from the most recent popup the application recorded; its content view
        // is the item list.
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static String titles(ListView menu) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Titles are joined with a comma and a space, so a menu compares as one string, e.g.
            // "A, B, C".
            titles.append(i == 0 ? "" : ", ").append(((MenuItem) menu.getAdapter().getItem(i)).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void tapOnTheTextOpensTheEditorOnce() {
        card().findViewById(R.id.txtStatus).performClick();
        Intent edit = next(main);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(feed.list.get(0).getText(), ((Status) edit.getSerializableExtra("status")).getText());
        // No second started activity means the single tap opened the editor only once.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void clearThenAppendCountsOnlyTheNewRows() {
        Status kept = new Status();
        StatusListAdapter adapter = new StatusListAdapter(app, R.layout.item_status,
                new ArrayList<>(Arrays.asList(kept, new Status())));
        adapter.clear();
        adapter.append(new ArrayList<>(Arrays.asList(kept)));
        // The cleared rows are gone, so appending one status gives 1 and not 3, even though that
        // status was in the list before the clear.
        assertEquals(1, adapter.getCount());
    }
}
