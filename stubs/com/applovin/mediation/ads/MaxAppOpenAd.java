// Stand-in for the AppLovin MAX app-open ad (com.applovin.mediation.ads.MaxAppOpenAd): no ad
// server can be reached from here, so no ad ever loads or is ready and its listener is never
// called.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd {

    public MaxAppOpenAd(String adUnitId, Context context) {
    }

    /**
     * The listener would hear of the ad; none ever arrives.
     */
    public void setListener(MaxAdListener listener) {
    }

    /**
     * Would fetch an ad; with no ad server in reach nothing arrives.
     */
    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Shows nothing: no ad is ever ready.
     */
    public void showAd() {
    }
}
