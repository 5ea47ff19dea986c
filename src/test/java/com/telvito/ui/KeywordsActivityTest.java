package com.telvito.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.telvito.AppCase;
import com.telvito.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

/**
 * Popular keywords: the fourth tab and KeywordsActivity.
 */
public class KeywordsActivityTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void popularTabShowsChipsAndATapSearches() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        waitFor(() -> main.fragmentKeywords.keywords != null);
        ViewGroup chips = main.fragmentKeywords.getView().findViewById(R.id.flexbox_drawable);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < chips.getChildCount(); i++) {
            labels.append(((TextView) chips.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("love coffee friends amor monday ", labels.toString());

        chips.getChildAt(1).performClick();
        Intent search = next(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("coffee", search.getStringExtra("keyword"));
    }

    @Test
    public void failedOrEmptyAnswerShowsTheNotice() throws Exception {
        int port = server.getPort();
        server.stop();
        server = null;
        assertEquals(View.VISIBLE, notice(start(new Intent(app, KeywordsActivity.class))));

        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        empty.createContext("/api/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        empty.start();
        try {
            KeywordsActivity screen = start(new Intent(app, KeywordsActivity.class));
            assertEquals(app.getString(R.string.menu_popular), screen.getTitle().toString());
            assertEquals(View.VISIBLE, notice(screen));
        } finally {
            empty.stop(0);
        }
    }

    private static int notice(KeywordsActivity screen) {
        View notice = screen.findViewById(R.id.emptyKeywords);
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        return notice.getVisibility();
    }
}
