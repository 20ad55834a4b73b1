/*
 * A WebView for LaTeX content that page script renders: it enables JavaScript, registers a bridge
 * object under the name Bridge, and sends script calls through evaluateJavascript. The page
 * reports that rendering is done through the bridge, which reaches rendered() and then the
 * listener on the UI thread. Console messages other than four known texts are passed to the
 * listener as render errors. Touch handling is switched off here and left to subclasses through
 * onTouchEventSuper.
 */
package com.garrino.examen.presentation.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MathJaxWebView extends WebView {

    private static final String TAG = MathJaxWebView.class.getSimpleName();

    public MathJaxWebView(Context context) {
        this(context, null);
    }

    public MathJaxWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MathJaxWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Page script reaches rendered() through the object name given here.
        addJavascriptInterface(new MathJaxScriptBridge(this), "Bridge");
        getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDisplayZoomControls(false);
        this.getSettings().setBuiltInZoomControls(true);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cm) {
                String message = cm.message();
                if(onMathJaxRenderListener != null) {
                    // Messages containing these substrings are skipped; any other console message,
                    // plain log output included, is reported as an error when a listener is set.
                    if(!message.contains("Slow network is detected") &&
                            !message.contains("Failed to decode downloaded") &&
                            !message.contains("Invalid or unexpected token") &&
                            !message.contains("was preloaded using link preload but not used within a few seconds from the window's load event")) {
                        onMathJaxRenderListener.onRenderedError(message);
                    }
                }
                return super.onConsoleMessage(cm);
            }
        });
    }

    public interface OnMathJaxRenderListener {
        void onRendered();
        void onRenderedError(String message);
    }

    private OnMathJaxRenderListener onMathJaxRenderListener;

    public void setRenderListener(OnMathJaxRenderListener onMathJaxRenderListener) {
        this.onMathJaxRenderListener = onMathJaxRenderListener;
    }

    public void changeText(String text) {
        String javaScriptFunction = "javascript:changeLatexText(\"" + text + "\")";
        // Below KitKat the call is dropped, so the displayed text stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(javaScriptFunction, null);
        }
    }

    public void changeColor(String color) {
        String javaScriptFunction = "javascript:document.body.style.color=\"" + color + "\";";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(javaScriptFunction, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events are ignored here; subclasses can use onTouchEventSuper.
        return false;
    }

    protected boolean onTouchEventSuper(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The bridge calls this from a WebView thread other than the UI thread; post moves the
     * listener callback onto the UI thread.
     */
    public void rendered() {
        post(new Runnable() {
            @Override public void run() {
                if(onMathJaxRenderListener != null)
                    onMathJaxRenderListener.onRendered();
            }
        });
    }
}
