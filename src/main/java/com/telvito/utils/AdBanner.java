/*
 * Finds a MaxAdView in the given activity's layout by id, makes it visible and starts loading an
 * ad into it.
 */
package com.telvito.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;

public class AdBanner {

    AppCompatActivity context;
    MaxAdView view;

    public AdBanner(AppCompatActivity context) {
        this.context = context;
    }

    public void show(int id) {
        view = context.findViewById(id);
        view.setVisibility(View.VISIBLE);
        view.loadAd();
    }
}
