/*
 * Loads up to a set number of keywords on a worker thread and delivers them to a listener on the
 * main thread, with onFail standing for any network or parse error.
 */
package com.telvito.network;

import android.content.Context;

import com.telvito.entity.Keyword;
import com.telvito.events.OnRequestKeywords;
import com.telvito.utils.Constants;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Fetches the most searched keywords, most searched first: GET api_url + "keywords?limit=..",
 * answered by [{"keyword"}, ...].
 */
public class GetKeywords {

    private Context context;
    /**
     * Sent as the limit parameter and read only when execute runs, so setLimit must be called
     * first.
     */
    private int limit = 30;
    private OnRequestKeywords listener;

    public GetKeywords(Context context) {
        this.context = context;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOnRequestKeywordsListener(OnRequestKeywords listener) {
        this.listener = listener;
    }

    public void execute() {
        // With the default limit the URL ends in "keywords?limit=30".
        final String url = Constants.getApiURL(context) + "keywords?" + Http.query("limit", String.valueOf(limit));
        Http.run(new Callable<ArrayList<Keyword>>() {
            @Override
            public ArrayList<Keyword> call() throws Exception {
                JSONArray array = new JSONArray(Http.get(url));
                ArrayList<Keyword> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Keyword keyword = new Keyword();
                    // Only the keyword field of each object is read; an entry lacking it throws
                    // and fails the whole request.
                    keyword.keyword = array.getJSONObject(i).getString("keyword");
                    list.add(keyword);
                }
                return list;
            }
        }, new Http.Answer<ArrayList<Keyword>>() {
            @Override
            public void on(ArrayList<Keyword> result) {
                // The listener is read when the answer arrives and must be set by then.
                if (result == null) {
                    listener.onFail();
                } else {
                    listener.onReady(result);
                }
            }
        });
    }
}
