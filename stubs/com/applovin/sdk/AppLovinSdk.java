// Stand-in for the AppLovin MAX ad SDK entry point (com.applovin.sdk.AppLovinSdk): no ad server
// can be reached from here, so initializing has nothing to fetch and finishes on the next turn
// of the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    private static AppLovinSdk instance;

    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /**
     * Returns the one SDK instance of the process.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Would pick the mediation network that serves the ads; none is in reach.
     */
    public void setMediationProvider(String mediationProvider) {
    }

    /**
     * Marks the SDK initialized and answers the listener, both posted to the main looper as a
     * real SDK answers after its start-up. Every call answers its own listener.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdk.initialized = true;
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
