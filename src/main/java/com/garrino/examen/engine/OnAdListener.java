package com.garrino.examen.engine;

/**
 * Told by AdEngine when the ad it was asked for is over: closed by the user, or none was shown.
 */
public interface OnAdListener {

    void onCloseAd();
}
