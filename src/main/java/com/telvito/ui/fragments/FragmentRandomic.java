/*
 * Shows the status feed with the "randomic" filter, assigned before the base onCreateView because
 * that call sends the first request.
 */
package com.telvito.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class FragmentRandomic extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        REQUEST_TYPE = "randomic";
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
