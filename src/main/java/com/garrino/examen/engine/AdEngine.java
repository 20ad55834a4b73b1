package com.garrino.examen.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garrino.examen.utils.AppConfig;

/**
 * The interstitial ad shown on the home screen, before a lesson and before a quiz, in the builds
 * with ads (AppConfig.enableAds()). No ad network is available here: its place is taken by a plain
 * stand-in that never has an ad to show. Every loadAd therefore ends, on the main thread as a
 * network's answer would, with OnAdListener.onCloseAd, so the screen that waits on it goes on.
 */
public class AdEngine {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable closeAd = new Runnable() {
        @Override
        public void run() {
            if (onAdListener != null) {
                onAdListener.onCloseAd();
            }
        }
    };

    private OnAdListener onAdListener;
    private boolean init;

    public AdEngine(Activity activity, OnAdListener onAdListener) {
        this.onAdListener = onAdListener;
        this.init = AppConfig.Companion.enableAds();
    }

    /** True in the builds with ads: loadAd then asks the network before reporting the ad closed. */
    public boolean isInit() {
        return init;
    }

    /**
     * Asks the ad network for an interstitial (inContent: asked from a lesson, over its content).
     * The stand-in network has none, so the ad is reported closed.
     */
    public void loadAd(boolean inContent) {
        mainHandler.removeCallbacks(closeAd);
        mainHandler.post(closeAd);
    }

    /** A request still pending when the screen stops is dropped; the screen asks again on start. */
    public void onStop() {
        mainHandler.removeCallbacks(closeAd);
    }

    public void onDestroy() {
        mainHandler.removeCallbacks(closeAd);
        onAdListener = null;
        init = false;
    }
}
