// Stand-in for the AppLovin MAX reward (com.applovin.mediation.MaxReward), passed to
// MaxRewardedAdListener.onUserRewarded.
package com.applovin.mediation;

public interface MaxReward {
}
