// Stand-in for the AppLovin MAX error (com.applovin.mediation.MaxError), passed to ad listeners.
package com.applovin.mediation;

public interface MaxError {
}
