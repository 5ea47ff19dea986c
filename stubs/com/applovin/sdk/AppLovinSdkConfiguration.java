// Stand-in for the AppLovin MAX SDK's configuration (com.applovin.sdk.AppLovinSdkConfiguration),
// handed to SdkInitializationListener; the app reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
