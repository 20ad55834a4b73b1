package com.garrino.examen;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The part of the device's web view that Robolectric leaves out: it lays out no page, so every page
 * is 0 high. Here a loaded page is as high as a lesson's text, taller than the screen, so it can be
 * scrolled to its end. Use with @Config(shadows = WebPageHost.class).
 */
@Implements(WebView.class)
public class WebPageHost extends ShadowWebView {

    /** The page height in CSS pixels. */
    public static final int PAGE_HEIGHT = 3000;

    @Implementation
    protected int getContentHeight() {
        return PAGE_HEIGHT;
    }
}
