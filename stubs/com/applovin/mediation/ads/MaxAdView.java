// Stand-in for the AppLovin MAX banner view (com.applovin.mediation.ads.MaxAdView), placed in
// layouts: no ad server can be reached from here, so it stays an empty view.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaxAdView extends View {

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Would fetch a banner; with no ad server in reach nothing arrives and the view stays empty.
     */
    public void loadAd() {
    }
}
