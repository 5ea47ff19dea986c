/*
 * Starts the app's launcher intent and checks that the next activity is MainActivity in every
 * case. The English category count in the database shows whether a refresh ran. The tests steer
 * the outcome through the "last_update" time in default shared preferences, the shadowed network
 * state and the server. A never-fetched or eight-day-old update loads four categories. Being
 * offline, having the server down, or a six-day-old update leaves the table empty.
 */
package com.telvito.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.telvito.AppCase;
import com.telvito.app.StatusForAll;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The launcher refreshes outdated categories, then always goes on to MainActivity.
 */
public class SplashActivityTest extends AppCase {

    /**
     * Milliseconds in a day, 86,400,000. For example, lastUpdate(8) sets the time 691,200,000 ms
     * back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static Activity launch() {
        // The launcher activity is resolved from the manifest, so the test does not name the
        // splash class.
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvito"));
    }

    private static void assertMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static int categories() {
        return StatusForAll.getDatabase().getCategoryCollectionByLanguage("en").size();
    }

    private static void lastUpdate(long daysAgo) {
        // commit() writes synchronously, so the value is in place before the next launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("last_update", System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    @Test
    public void refreshesNeverFetchedOrWeekOldCategoriesThenOpensMain() {
        // No last_update has been written at this point, which is the never-fetched case.
        assertMain(next(launch()));
        assertEquals(4, categories());
        assertFalse(StatusForAll.getInstance().isOutdated());

        lastUpdate(8);
        // The table is emptied so that a count of four can only come from a new fetch.
        StatusForAll.getDatabase().setCategories(new ArrayList<>());
        assertMain(next(launch()));
        assertEquals(4, categories());
        assertFalse(StatusForAll.getInstance().isOutdated());
    }

    @Test
    public void goesOnOfflineOrWhenTheServerIsDown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline it does not even ask the running server.
        assertMain(next(launch()));
        assertEquals(0, categories());

        shadowOf(cm).setActiveNetworkInfo(online);
        server.stop();
        assertMain(next(launch()));
        assertEquals(0, categories());
        // After a failed fetch the categories still count as outdated.
        assertTrue(StatusForAll.getInstance().isOutdated());
    }

    @Test
    public void opensMainAfterItsDelayWhenFresh() {
        lastUpdate(6);
        long started = System.currentTimeMillis();
        assertMain(next(launch()));
        // At six days no fetch happens, yet MainActivity still opens only after at least 1000 ms
        // of wall-clock time.
        assertTrue(System.currentTimeMillis() - started >= 1000);
        assertEquals(0, categories());
    }
}
