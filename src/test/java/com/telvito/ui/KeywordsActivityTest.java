/*
 * Tests popular keywords from two entry points. The first selects the main screen's fourth tab,
 * checks the chip labels in order, and taps a chip to check that it starts the search screen with
 * that keyword. It also counts timers to check that taps replace each other's timer and that
 * destroying the screen removes them. The second walks the keywords screen through four states:
 * offline, server down, empty answer and server back. At each step it checks the no-internet panel
 * and the empty notice.
 */
package com.telvito.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.telvito.AppCase;
import com.telvito.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;

import backend.BackendServer;

/**
 * Popular keywords: the fourth tab and KeywordsActivity.
 */
public class KeywordsActivityTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void popularTabShowsChipsAndATapSearches() {
        // Timer count before the screen exists; both waits below compare against this baseline.
        int timers = timers();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        waitFor(() -> main.fragmentKeywords.keywords != null);
        ViewGroup chips = main.fragmentKeywords.getView().findViewById(R.id.flexbox_drawable);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < chips.getChildCount(); i++) {
            labels.append(((TextView) chips.getChildAt(i)).getText()).append(' ');
        }
        // Each label is followed by one space, so the string lists the chips in view order.
        assertEquals("love coffee friends amor monday ", labels.toString());

        // Child 1 is the second chip, whose label the keyword extra below must carry.
        chips.getChildAt(1).performClick();
        Intent search = next(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("coffee", search.getStringExtra("keyword"));

        // Beside the ad timer, the next tap's timer takes the last one's place; none outlives the
        // screen.
        chips.getChildAt(0).performClick();
        waitFor(() -> timers() == timers + 2);
        controller.pause().stop().destroy();
        waitFor(() -> timers() == timers);
    }

    @Test
    public void offlinePanelThenFailedOrEmptyAnswerShowTheNoticeUntilKeywordsCome() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen show its no-internet panel.
        shadowOf(cm).setActiveNetworkInfo(null);
        int port = server.getPort();
        // The port is kept so that a server can be started on it again. With the server stopped
        // and the field nulled, requests fail once the network is back.
        server.stop();
        server = null;
        ActivityController<KeywordsActivity> first =
                Robolectric.buildActivity(KeywordsActivity.class, new Intent(app, KeywordsActivity.class)).setup();
        View panel = first.get().findViewById(R.id.noInternet);
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Pausing and resuming makes the screen look again. It is now online but nothing answers,
        // so the notice shows and the panel hides.
        first.pause().resume();
        assertEquals(View.VISIBLE, notice(first.get()));
        assertEquals(View.GONE, panel.getVisibility());

        // This server answers every /api/ request with an empty JSON array, declaring its two-byte
        // length in the headers.
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        empty.createContext("/api/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        empty.start();
        try {
            // A fresh screen fetches from this server, gets no keywords and shows the notice.
            KeywordsActivity screen = start(new Intent(app, KeywordsActivity.class));
            assertEquals(app.getString(R.string.menu_popular), screen.getTitle().toString());
            assertEquals(View.VISIBLE, notice(screen));
        } finally {
            // Stopped in finally so that the port is free for the backend restart even when an
            // assertion fails.
            empty.stop(0);
        }

        // With BackendServer listening on that port again, another resume loads keywords and the
        // notice hides.
        server = BackendServer.start(port);
        first.pause().resume();
        waitFor(() -> first.get().findViewById(R.id.emptyKeywords).getVisibility() == View.GONE);
    }

    /**
     * Waits until the empty notice is visible, then returns its visibility so callers can assert
     * VISIBLE.
     */
    private static int notice(KeywordsActivity screen) {
        View notice = screen.findViewById(R.id.emptyKeywords);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        return notice.getVisibility();
    }
}
