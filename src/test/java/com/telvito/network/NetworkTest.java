package com.telvito.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvito.AppCase;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Status;
import com.telvito.events.OnRequestPagination;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The feeds, what the screens don't show: the favorites filter answers without the server, and a
 * feed fails when the server is down.
 */
public class NetworkTest extends AppCase {

    /**
     * One page of the English feed as the fragments ask for it, or null when onFail answers.
     */
    public static Pagination page(String filter, int page) {
        GetStatuses get = new GetStatuses(RuntimeEnvironment.getApplication());
        get.setFilter(filter);
        get.setPage(page);
        // A one-element array lets the listener store the answer. "fail" marks onFail, so the wait
        // ends in that case too.
        Object[] answer = new Object[1];
        get.setOnRequestPaginationListener(new OnRequestPagination() {
            @Override
            public void onReady(Pagination pagination) {
                answer[0] = pagination;
            }

            @Override
            public void onFail() {
                answer[0] = "fail";
            }
        });
        get.execute();
        waitFor(() -> answer[0] != null);
        return answer[0] instanceof Pagination ? (Pagination) answer[0] : null;
    }

    @Test
    public void favoritesAnswerFromTheDatabaseWithoutTheServer() {
        // The third status of the first news page.
        Status status = page("news", 1).getCollection().get(2);
        StatusForAll.getDatabase().addFavorite(status);
        // Stopped after the favorite is stored, so the favorites page can only come from the
        // database.
        server.stop();
        Pagination favorites = page("favorites", 1);
        assertEquals(1, favorites.getCollection().size());
        assertEquals(status.getText(), favorites.getCollection().get(0).getText());
        // The favorites come as a single page, which is also the last one.
        assertTrue(favorites.isLast());
    }

    @Test
    public void failsWhenTheServerIsDown() {
        server.stop();
        assertNull(page("news", 1));
    }
}
