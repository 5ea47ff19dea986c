package com.telvito.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvito.AppCase;
import com.telvito.app.StatusForAll;
import com.telvito.entity.Keyword;
import com.telvito.entity.Status;
import com.telvito.events.OnRequestKeywords;
import com.telvito.events.OnRequestPagination;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 2, what the screens don't show: the order of each filter, the last page, the favorites
 * filter, a search, the popular keywords, a hit and the failures when the server is down.
 */
public class NetworkTest extends AppCase {

    /**
     * One page of the English feed as the fragments ask for it, or null when onFail answers.
     */
    public static Pagination page(String filter, int page, String query) {
        GetStatuses get = new GetStatuses(RuntimeEnvironment.getApplication());
        get.setFilter(filter);
        get.setPage(page);
        get.setQuery(query);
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

    @SuppressWarnings("unchecked")
    private static List<String> keywords() {
        GetKeywords get = new GetKeywords(RuntimeEnvironment.getApplication());
        Object[] answer = new Object[1];
        get.setOnRequestCategoriesListener(new OnRequestKeywords() {
            @Override
            public void onReady(ArrayList<Keyword> collection) {
                List<String> words = new ArrayList<>();
                for (Keyword k : collection) words.add(k.getKeywordName());
                answer[0] = words;
            }

            @Override
            public void onFail() {
                answer[0] = "fail";
            }
        });
        get.execute();
        waitFor(() -> answer[0] != null);
        return answer[0] instanceof List ? (List<String>) answer[0] : null;
    }

    private static List<Integer> ids(Pagination pagination) {
        List<Integer> ids = new ArrayList<>();
        for (Status s : pagination.getCollection()) ids.add(s.getId());
        return ids;
    }

    /**
     * The hits of a status on the second page of the hot feed (where the least shared are).
     */
    private static int hits(int id) {
        for (Status s : page("hot", 2, null).getCollection()) {
            if (s.getId() == id) return s.getHits();
        }
        return -1;
    }

    @Test
    public void pagesOfEachFilterAndTheLastPage() {
        Pagination news = page("news", 1, null);
        assertEquals(List.of(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), ids(news));
        assertFalse(news.isLast());
        Pagination second = page("news", 2, null);
        assertEquals(List.of(2, 1), ids(second));
        assertTrue(second.isLast());
        Status newest = news.getCollection().get(0);
        assertEquals("Funny", newest.getCategoryName());
        assertEquals("en", newest.getLang());

        assertEquals(List.of(7, 1, 4, 10, 3, 11, 6, 2, 8, 5), ids(page("hot", 1, null)));
        assertEquals(15, page("hot", 1, null).getCollection().get(0).getHits());

        Pagination randomic = page("randomic", 1, null);
        assertEquals(10, randomic.getCollection().size());
        for (Status s : randomic.getCollection()) assertEquals("en", s.getLang());

        Pagination search = page("news", 1, "Coffee");
        assertEquals(List.of(11, 5), ids(search));
        assertTrue(search.isLast());
    }

    @Test
    public void favoritesAnswerFromTheDatabaseWithoutTheServer() {
        Status status = page("news", 1, null).getCollection().get(2);
        StatusForAll.getDatabase().addFavorite(status);
        server.stop();
        Pagination favorites = page("favorites", 1, null);
        assertEquals(List.of(10), ids(favorites));
        assertEquals(status.getText(), favorites.getCollection().get(0).getText());
        assertTrue(favorites.isLast());
    }

    @Test
    public void popularKeywordsMostSearchedFirst() {
        assertEquals(List.of("love", "coffee", "friends", "amor", "monday"), keywords());
    }

    @Test
    public void hitIsCountedByTheServer() {
        BitShare.hit(12);
        waitFor(() -> hits(12) == 1);
    }

    @Test
    public void failsWhenTheServerIsDown() {
        server.stop();
        assertNull(page("news", 1, null));
        assertNull(keywords());
    }
}
