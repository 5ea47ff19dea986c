// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal): the push service can't be
// reached from here, so it only logs its calls to logcat at the chosen level.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    private static final String TAG = "OneSignal";

    public enum LOG_LEVEL {
        /**
         * The real enum also has FATAL through DEBUG levels.
         */
        NONE, VERBOSE
    }

    private static LOG_LEVEL logLevel = LOG_LEVEL.NONE;

    /**
     * logLevel is what goes to logcat; visualLevel (alerts shown in the app) has nothing to show.
     */
    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
        OneSignal.logLevel = logLevel;
    }

    public static void initWithContext(Context context) {
        log("initialized with " + context.getPackageName());
    }

    public static void setAppId(String appId) {
        log("app id " + appId + " set; no push service in reach");
    }

    private static void log(String message) {
        if (logLevel == LOG_LEVEL.VERBOSE) {
            Log.v(TAG, message);
        }
    }
}
