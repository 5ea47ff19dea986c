package com.telvito.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Uses the "news" feed filtered by the keyword given to the constructor, or, when the system
 * re-creates it, by the screen's "keyword" extra.
 */
public class FragmentSearch extends FragmentBase {

    public FragmentSearch() {}

    public FragmentSearch(String keyword) {
        super(keyword);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        REQUEST_TYPE = "news";
        if (getKeyword() == null) {
            setKeyword(getActivity().getIntent().getStringExtra("keyword"));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
