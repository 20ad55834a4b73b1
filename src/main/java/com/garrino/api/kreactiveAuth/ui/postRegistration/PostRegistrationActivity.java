/*
 * Shows a web page from the launching intent's data URI inside a bottom sheet, and closes the
 * activity once the user leaves it. onCreate sets the layout, then wires the WebView and the
 * bottom sheet; the intent must carry a data URI. finish() is reached two ways: the sheet reaching
 * the hidden state, or the page navigating to any URL different from the one first loaded.
 */
package com.garrino.api.kreactiveAuth.ui.postRegistration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garrino.api.kreactiveAuth.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class PostRegistrationActivity extends AppCompatActivity {

    private void setupBottomSheet() {
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    private void setupWebView() {
        WebView webView = findViewById(R.id.webView);
        final String url = getIntent().getData().toString();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String callbackUrl) {
                //Navigating to any URL other than the initial one closes the activity
                return TextUtils.equals(callbackUrl, url) ? false : finishOnBack();
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Ends the activity and returns true, so the WebView treats the navigation as handled and does
     * not load the new URL.
     */
    private boolean finishOnBack() {
        finish();
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_registration_tasks);
        setupWebView();
        setupBottomSheet();
    }
}
