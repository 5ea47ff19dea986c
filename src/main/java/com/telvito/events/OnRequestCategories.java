package com.telvito.events;

import com.telvito.entity.Category;

import java.util.ArrayList;

/**
 * Answer of GetCategories, on the main thread.
 */
public interface OnRequestCategories {

    void onReady(ArrayList<Category> categories);

    void onFail();
}
