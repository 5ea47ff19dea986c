/*
 * Shows the activity's banner ad by handing the adGarrido view id to AdBanner.
 */
package com.telvito.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.telvito.R;

public class MoneyMaker {
    public static void showBanner(AppCompatActivity context){
        AdBanner banner = new AdBanner(context);
        banner.show(R.id.adGarrido);
    }
}
