// Stand-in for the AppLovin MAX interstitial ad (com.applovin.mediation.ads.MaxInterstitialAd):
// no ad server can be reached from here, so no ad ever loads or is ready.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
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
