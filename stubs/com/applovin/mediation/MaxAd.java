// Stand-in for the AppLovin MAX ad handle (com.applovin.mediation.MaxAd), passed to ad listeners.
package com.applovin.mediation;

public interface MaxAd {
}
