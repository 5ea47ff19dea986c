// Stand-in for the AppLovin MAX rewarded ad listener
// (com.applovin.mediation.MaxRewardedAdListener): the ad callbacks plus the reward ones.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
