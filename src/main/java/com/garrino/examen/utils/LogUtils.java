/*
 * Static wrappers that forward exceptions, breadcrumb messages and string keys to Crashlytics; the
 * class cannot be instantiated.
 */
package com.garrino.examen.utils;

import com.crashlytics.android.Crashlytics;

public class LogUtils {

    private LogUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static void log(String tag, final Throwable e) {
        Crashlytics.logException(e);
    }

    /**
     * Logs the message before the exception, so the message sits in the log attached to that
     * report.
     */
    public static void log(String tag, String message, Throwable e) {
        Crashlytics.log(message);
        Crashlytics.logException(e);
    }

    public static void log(String tag, String message) {
        Crashlytics.log(message);
    }

    public static void setKey(String key, String value) { Crashlytics.setString(key, value); }
}
