/*
 * Forwards the page script's render-finished call to the owning MathJaxWebView, which registers it
 * under the name Bridge.
 */
package com.garrino.examen.presentation.ui.view;

import android.webkit.JavascriptInterface;

public class MathJaxScriptBridge {
    MathJaxWebView mOwner; public MathJaxScriptBridge(MathJaxWebView owner) { mOwner = owner; }
    @JavascriptInterface
    public void rendered() { mOwner.rendered(); }
}
