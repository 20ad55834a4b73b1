/*
 * Stand-in for Crashlytics (not served by any registry here): messages and exceptions go to the Android log
 * instead of a crash-report service.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.w(TAG, "non-fatal", e);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
