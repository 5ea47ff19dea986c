/*
 * Drives the main screen through the AppCase helpers and checks what users see. home() starts the
 * screen and waits until the news fragment has a list, for tests that need loaded data. The tests
 * cover the tab names, paging and refresh of the news feed, the offline panel and reload after a
 * connectivity broadcast, and receiver, observer and timer counts across the lifecycle. They also
 * cover filtering by a drawer category and going back, the intent each drawer entry starts, and
 * the welcome tour shown only on first use. shows() searches a view tree for a TextView with given
 * text.
 */
package com.telvito.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telvito.AppCase;
import com.telvito.R;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Status;
import com.telvito.ui.fragments.FragmentNews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The main screen: feeds, the offline panel, categories, the drawer and the first-use tour.
 */
public class MainActivityTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity home() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        waitFor(() -> main.fragmentNews.list != null);
        return main;
    }

    @Test
    public void tabsFeedsNextPageAndRefresh() {
        MainActivity main = home();
        TabLayout tabs = main.findViewById(R.id.tabs);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(tabs.getTabAt(i).getText()).append(' ');
        }
        // Tab titles in order, each followed by one space.
        assertEquals("News Hot Random Popular ", names.toString());

        FragmentNews feed = main.fragmentNews;
        // The first page holds ten statuses.
        assertEquals(10, feed.list.size());
        TextView first = feed.getListView().getChildAt(0).findViewById(R.id.txtStatus);
        assertEquals("My diet starts tomorrow. It has said that for years.", first.getText().toString());

        // Dragging to the end brings the last two; the feed then asks for no more.
        AbsListView list = feed.getListView();
        long t = SystemClock.uptimeMillis();
        // Up to ten drag gestures, stopping once the last item is visible. Each gesture presses at
        // y 300, moves up in 10-pixel steps from 290 to 10, and lifts at 0, with event times 100
        // ms apart.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_DOWN, 10, 300, 0));
            for (int y = 290; y > 0; y -= 10) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_MOVE, 10, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, MotionEvent.ACTION_UP, 10, 0, 0));
        }
        // Twelve items means the next page added two. Waiting for loading to end as well keeps the
        // assertion from running while a request is open.
        waitFor(() -> feed.list.size() == 12 && !feed.isLoading());
        assertTrue(feed.isFinished());

        // A refresh while a page is on its way loads page one, not that page.
        SwipeRefreshLayout swipe = feed.getView().findViewById(R.id.swipeRefreshLayour);
        // Clearing the finished flag lets requestData start a next-page request, which onRefresh
        // then overtakes.
        feed.setFinished(false);
        feed.requestData();
        feed.onRefresh();
        waitFor(() -> !feed.isLoading());
        // Ten items and a page counter of 2 match the state after the first load, so the overtaken
        // request added nothing.
        assertEquals(10, feed.list.size());
        assertEquals(2, feed.getPage());
        assertFalse(swipe.isRefreshing());

        // The hot fragment loads without its tab being selected, so its first item can be checked
        // before any tab change.
        waitFor(() -> main.fragmentHot.list != null);
        assertEquals("Small steps every day still count as moving.", main.fragmentHot.list.get(0).getText());
        tabs.getTabAt(2).select();
        waitFor(() -> main.fragmentRandomic.list != null);
        assertEquals(10, main.fragmentRandomic.list.size());
    }

    @Test
    public void offlinePanelThenReloadWhenOnline() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Starting with no active network shows the panel, and the feed list stays null.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(new Intent(app, MainActivity.class));
        FragmentNews feed = main.fragmentNews;
        View panel = feed.getView().findViewById(R.id.noInternet);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(feed.list);

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored, this connectivity broadcast is followed by the feed loading
        // its first ten statuses.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> feed.list != null && !feed.isLoading());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(10, feed.list.size());

        // A list already showing is kept when the network is announced again.
        ArrayList<Status> shown = feed.list;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the broadcast's queued work, so the identity check sees the list after any
        // reload would have replaced it.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, feed.list);
    }

    @Test
    public void stopReleasesTheReceiversStartTakesThemBackDestroyEndsTheAds() {
        // The process lifecycle's observer count is read first, so the screen's own observer can
        // be checked as one more while alive and gone after destroy.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int observers = process.getObserverCount();
        int timers = timers();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> main.fragmentRandomic.list != null);
        // Three receivers once the random tab has loaded: stop must release all of them, and
        // restart must take them back.
        assertEquals(3, receivers());
        assertEquals(observers + 1, process.getObserverCount());

        controller.pause().stop();
        assertEquals(0, receivers());
        controller.restart().resume();
        assertEquals(3, receivers());

        controller.pause().stop().destroy();
        assertEquals(0, receivers());
        assertEquals(observers, process.getObserverCount());
        // Destroying also removes the screen's timers, bringing the count back to its baseline.
        waitFor(() -> timers() == timers);
    }

    @Test
    public void categoryScreenFiltersAndBackReturnsHome() {
        MainActivity main = home();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Drawer item ids 1 to 4 are category entries. They appear after loading, so the test
        // waits until id 3 exists.
        waitFor(() -> menu.findItem(3) != null);
        assertEquals("Motivation", menu.findItem(3).getTitle().toString());
        for (int cid = 1; cid <= 4; cid++) {
            assertNotNull(menu.findItem(cid).getIcon());
        }
        // Four English categories are also stored in the database, which is what fills a new
        // screen's drawer at once.
        assertEquals(4, StatusForAll.getDatabase().getCategoryCollectionByLanguage("en").size());

        menu.performIdentifierAction(3, 0);
        Intent intent = next(main);
        // Picking a category starts another main screen and finishes this one.
        assertTrue(main.isFinishing());
        MainActivity screen = start(intent);
        assertEquals("Motivation", screen.getTitle().toString());
        // The stored categories fill this drawer at once.
        assertNotNull(((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().findItem(1));
        waitFor(() -> screen.fragmentNews.list != null);
        // Three statuses, each with category id 3, show that the feed is filtered by the picked
        // category.
        assertEquals(3, screen.fragmentNews.list.size());
        for (Status status : screen.fragmentNews.list) {
            assertEquals(3, status.getCategoryId());
        }

        screen.onBackPressed();
        Intent back = next(screen);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Back from a category screen opens a plain main screen with no extras and finishes the
        // category screen.
        assertNull(back.getExtras());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void drawerEntriesStartTheirScreens() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Parallel arrays: each drawer id must start the screen at the same index.
        int[] ids = {R.id.btFavorites, R.id.btGallery, R.id.btUpload, R.id.btPopular};
        Class<?>[] screens = {FavoritesActivity.class, GaleryActivity.class, SendActivity.class, KeywordsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            menu.performIdentifierAction(ids[i], 0);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }

        menu.performIdentifierAction(R.id.btRate, 0);
        // Rate opens a market URI carrying the app's package id.
        assertEquals(Uri.parse("market://details?id=com.telvito"), next(main).getData());
        menu.performIdentifierAction(R.id.btShare, 0);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StatusForAll.getShareText(), send.getStringExtra(Intent.EXTRA_TEXT));
        // Rate and share leave the main screen open; only Home, below, finishes it.
        assertFalse(main.isFinishing());

        menu.performIdentifierAction(R.id.btHome, 0);
        assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tourShowsOnFirstStartOnlyAndATapRemovesIt() {
        String welcome = app.getString(R.string.tip_welcome);
        MainActivity main = start(new Intent(app, MainActivity.class));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The tour overlay is expected as the decor view's last child, laid over the content.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(shows(overlay, welcome));

        overlay.performClick();
        // After the tap, the welcome text appears nowhere in the decor tree.
        assertFalse(shows(decor, welcome));
        // A second start shows no tour, since the first one was already dismissed.
        MainActivity again = start(new Intent(app, MainActivity.class));
        assertFalse(shows(again.getWindow().getDecorView(), welcome));
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. Returns false when no view
     * in the tree matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
