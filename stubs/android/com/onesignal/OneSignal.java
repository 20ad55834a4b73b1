/*
 * Stand-in for the OneSignal push SDK (not served by any registry here): it keeps the tags the app sends,
 * in memory, where a run or a test can read them. No push service is reached.
 */
package com.onesignal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OneSignal {

    public static final Map<String, String> TAGS = new ConcurrentHashMap<>();

    private OneSignal() {
    }

    public static void sendTag(String key, String value) {
        TAGS.put(key, value);
    }
}
