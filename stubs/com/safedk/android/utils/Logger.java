// Stand-in for the ad SDK's call logger (com.safedk.android.utils.Logger): writes to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
