/*
 * Tracks the app's visible activities so that code without a Context can reach the application
 * context or the topmost live activity. with registers lifecycle callbacks on the Application and
 * stores its context. Started and resumed activities are put into an ordered map, and paused ones
 * are removed. tryGetTopActivity walks that map from the newest entry back, skipping cleared
 * references and destroyed activities. getAppContext and tryGetTopActivity throw until with has
 * run with a context whose application context is an Application.
 */
package com.garrino.oss.appLife;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.garrino.oss.appLife.internal.AutoInitProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.ListIterator;

/**
 * Get top active Activity without Context.
 */
public class AppLife {

    private static final String TAG = AppLife.class.getSimpleName();
    /**
     * A single instance is created eagerly, and every static method works on it.
     */
    private static AppLife instance = new AppLife();

    private Context appContext;

    /**
     * Activities between onStart and onPause, keyed by hashCode, in insertion order: a screen's
     * onStart already finds itself on top. An activity is removed on pause and added again at the
     * end, so the last entry is the most recent. Weak references keep the map from holding an
     * activity alive.
     */
    private LinkedHashMap<Integer, WeakReference<Activity>> activities = new LinkedHashMap<>();

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        private void updateTracker(Activity activity, boolean resume) {
            if (resume) {
                trackActivity(activity);
            } else {
                untrackActivity(activity);
            }
        }

        public void onActivityResumed(Activity activity) {
            updateTracker(activity, true);
        }

        public void onActivityPaused(Activity activity) {
            updateTracker(activity, false);
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        // Start also tracks the activity, so it counts as top before its first resume; putting it
        // again on resume keeps its place.
        public void onActivityStarted(Activity activity) {
            updateTracker(activity, true);
        }
        public void onActivityStopped(Activity activity) {}
        public void onActivityDestroyed(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    };

    public AppLife() {}

    private static Activity ifNotDestroyed(Activity act) {
        // isDestroyed is available only above Jelly Bean MR1, so on older versions the activity is
        // returned without that check.
        return (act == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 || !act.isDestroyed()) ? act : null;
    }

    private static void checkInitialized() {
        if (instance.appContext == null)
            throw new RuntimeException(TAG + " is not well initialized, probably "
                    + AutoInitProvider.simpleName + " is removed from manifest");
    }

    /**
     * Keyed by hashCode, the same value isStillAlive takes as its argument.
     */
    final void trackActivity(Activity act) {
        if (act != null)
            activities.put(act.hashCode(), new WeakReference<>(act));
    }

    final void untrackActivity(Activity act) {
        if (act != null)
            activities.remove(act.hashCode());
    }

    public static Context getAppContext() {
        checkInitialized();
        return instance.appContext;
    }

    /**
     * True while an activity with that hash code sits between start and pause, even if its
     * reference was cleared; this method does not check initialization.
     */
    public static boolean isStillAlive(int actCode) {
        return instance.activities.get(actCode) != null;
    }

    /**
     * Try getting top active Activity.
     *
     * You don't need to worry about Activity leaking or not active or destroyed.
     */
    public static Activity tryGetTopActivity() {
        checkInitialized();

        Collection<WeakReference<Activity>> acts = instance.activities.values();
        // The copy's iterator starts past the last element, so the loop walks from newest to
        // oldest with hasPrevious.
        ListIterator<WeakReference<Activity>> it =
                new ArrayList<>(acts)
                .listIterator(acts.size());
        while (it.hasPrevious()) {
            Activity act = it.previous().get();
            Activity notDestroyed = ifNotDestroyed(act);
            if (notDestroyed != null)
                return notDestroyed;
        }

        // Reached when no tracked activity is still live.
        return null;
    }

    /**
     * A null context, or one whose application context is not an Application, is ignored and
     * leaves the instance uninitialized. Each call registers the callbacks again.
     */
    public static void with(Context app) {
        if (app == null)
            return;
        Context maybeApp = app.getApplicationContext();
        if (!(maybeApp instanceof Application))
            return;
        instance.appContext = maybeApp;
        Application realApp = (Application) maybeApp;
        realApp.registerActivityLifecycleCallbacks(instance.lifecycleCallbacks);
    }
}
