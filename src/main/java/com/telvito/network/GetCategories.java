/*
 * Loads the category list for the device language on a worker thread and hands it to a listener on
 * the main thread. execute builds the URL on the caller's thread, Http.run parses the JSON array
 * on its own thread, and a null result, from any network or parse error, becomes onFail.
 */
package com.telvito.network;

import android.content.Context;

import com.telvito.entity.Category;
import com.telvito.events.OnRequestCategories;
import com.telvito.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Fetches the categories of the device language: GET api_url + "categories?lang=..", answered by
 * [{"id", "cid", "name", "lang"}, ...].
 */
public class GetCategories {

    private Context context;
    private OnRequestCategories listener;

    public GetCategories(Context context) {
        this.context = context;
    }

    public void setOnRequestCategoriesListener(OnRequestCategories listener) {
        this.listener = listener;
    }

    public void execute() {
        // With language "en" the URL ends in "categories?lang=en"; a null language leaves only
        // "categories?".
        final String url = Constants.getApiURL(context) + "categories?" + Http.query("lang", Constants.getLanguage());
        Http.run(new Callable<ArrayList<Category>>() {
            @Override
            public ArrayList<Category> call() throws Exception {
                JSONArray array = new JSONArray(Http.get(url));
                ArrayList<Category> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // A missing or mistyped key throws, failing the whole list rather than
                    // skipping the one entry.
                    JSONObject o = array.getJSONObject(i);
                    Category category = new Category();
                    category.setId(o.getInt("id"));
                    category.setCategoryId(o.getInt("cid"));
                    category.setCategoryName(o.getString("name"));
                    category.setLang(o.getString("lang"));
                    list.add(category);
                }
                return list;
            }
        }, new Http.Answer<ArrayList<Category>>() {
            @Override
            public void on(ArrayList<Category> result) {
                // An empty array still arrives through onReady as an empty list; the listener must
                // be set before the answer comes back.
                if (result == null) {
                    listener.onFail();
                } else {
                    listener.onReady(result);
                }
            }
        });
    }
}
