package com.telvito;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.telvito.entity.Status;
import com.telvito.ui.MainActivity;
import com.telvito.ui.fragments.FragmentBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not part of the test suite: taps the app's icon as a phone does, follows the
 * activities that it starts and prints the main screen once it settles, with the server stand-in
 * running. Run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppCase {

    @Test
    public void start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.telvito");
        Activity activity = start(intent);
        // Every screen before the main one must start another, or next fails after ten seconds.
        while (!(activity instanceof MainActivity)) {
            System.out.println("Started " + activity.getClass().getSimpleName());
            activity = start(next(activity));
        }
        MainActivity main = (MainActivity) activity;
        // The first fragment is taken as the shown feed.
        FragmentBase feed = (FragmentBase) main.getSupportFragmentManager().getFragments().get(0);
        // list stays null until the feed's first page has arrived.
        waitFor(() -> feed.list != null);

        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Joins the tab names with " | ".
            names.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs: " + names);
        System.out.println("Feed (" + tabs.getTabAt(tabs.getSelectedTabPosition()).getText() + "):");
        for (Status status : feed.list) {
            System.out.println("  [" + status.getCategoryName() + "] " + status.getText()
                    + " (" + status.getHits() + " shares)");
        }
    }
}
