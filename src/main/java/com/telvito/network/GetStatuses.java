/*
 * Requests one page of statuses for a feed and hands it to a listener on the main thread. Setters
 * fix the filter, page, category and search text before execute, which builds the URL once from
 * them. Server pages are parsed on a worker thread by Http.run, with any error becoming onFail,
 * while the favorites filter skips the network altogether.
 */
package com.telvito.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvito.app.StatusForAll;
import com.telvito.entity.Status;
import com.telvito.events.OnRequestPagination;
import com.telvito.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Fetches one page of a feed in the device language: GET api_url +
 * "statuses?filter=..&page=..&lang=..[&category=..][&query=..]", answered by
 * {"last": bool, "statuses": [{"id", "hits", "cid", "category", "text", "lang", "date"}, ...]}.
 * The "favorites" filter answers from the database as one last page, without the server.
 */
public class GetStatuses {

    private Context context;
    /**
     * With only the listener set, these defaults request the first page of the news feed.
     */
    private String filter = "news";
    private String query;
    private String category;
    private int page = 1;
    private OnRequestPagination listener;

    public GetStatuses(Context context) {
        this.context = context;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setOnRequestPaginationListener(OnRequestPagination listener) {
        this.listener = listener;
    }

    public void execute() {
        // Posting rather than calling directly keeps the answer asynchronous, as on the network
        // path; page is ignored, and the database read runs on the main thread.
        if ("favorites".equals(filter)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onReady(new Pagination(StatusForAll.getDatabase().getFavoritesStatusCollection(), true));
                }
            });
            return;
        }
        // Null category and query are dropped by Http.query: page 2 of news with query "love" and
        // language "en" yields "statuses?filter=news&page=2&lang=en&query=love".
        final String url = Constants.getApiURL(context) + "statuses?" + Http.query("filter", filter,
                "page", String.valueOf(page), "lang", Constants.getLanguage(), "category", category, "query", query);
        Http.run(new Callable<Pagination>() {
            @Override
            public Pagination call() throws Exception {
                JSONObject answer = new JSONObject(Http.get(url));
                JSONArray array = answer.getJSONArray("statuses");
                ArrayList<Status> list = new ArrayList<>();
                // A missing key in any entry throws, so one bad status fails the whole page.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Status status = new Status();
                    status.setId(o.getInt("id"));
                    status.setHits(o.getInt("hits"));
                    status.setCategoryId(o.getInt("cid"));
                    status.setCategoryName(o.getString("category"));
                    status.setText(o.getString("text"));
                    status.setLang(o.getString("lang"));
                    status.setDate(o.getString("date"));
                    list.add(status);
                }
                // last comes from the server, not from the list size, so an empty page is not
                // necessarily the last.
                return new Pagination(list, answer.getBoolean("last"));
            }
        }, new Http.Answer<Pagination>() {
            @Override
            public void on(Pagination result) {
                if (result == null) {
                    listener.onFail();
                } else {
                    listener.onReady(result);
                }
            }
        });
    }
}
