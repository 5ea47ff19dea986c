package com.telvito.events;

import com.telvito.entity.Keyword;

import java.util.ArrayList;

/**
 * Answer of GetKeywords, on the main thread.
 */
public interface OnRequestKeywords {

    void onReady(ArrayList<Keyword> collection);

    void onFail();
}
