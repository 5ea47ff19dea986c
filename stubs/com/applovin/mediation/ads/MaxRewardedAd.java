// Stand-in for the AppLovin MAX rewarded ad (com.applovin.mediation.ads.MaxRewardedAd): no ad
// server can be reached from here, so no ad ever loads or is ready and its listener is never
// called.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    /**
     * The listener would hear of the ad; none ever arrives.
     */
    public void setListener(MaxRewardedAdListener listener) {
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
