/*
 * Opens the mobile YouTube channel-creation page in a WebView and closes itself with a result once
 * that flow ends. A page-finished hook compares each loaded URL with two prefixes. The completion
 * page returns RESULT_OK, the error page returns RESULT_CANCELED, and any other page lets the flow
 * continue.
 */
package com.garrino.examen.presentation.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.garrino.examen.R;

public class YoutubeCreateChannelActivity extends AppCompatActivity {

    private static final String URL_COMPLETE = "https://m.youtube.com/channel_creation_done";
    private static final String URL_ERROR = "https://m.youtube.com/#/oops";
    /**
     * Its next parameter names the same path that URL_COMPLETE matches.
     */
    private static final String CREATE_CHANNEL_URL = "https://m.youtube.com/create_channel?chromeless=1&next=/channel_creation_done";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        bindView();

        // The channel-creation page.
        String url = CREATE_CHANNEL_URL;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
        webView.setScrollbarFadingEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Prefix matching also accepts these URLs with query or fragment text appended.
                if (url.startsWith(URL_COMPLETE)) {
                    setResult(RESULT_OK);
                    finish();
                } else if (url.startsWith(URL_ERROR)) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void bindView() {
        webView = findViewById(R.id.webView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes without setResult, so the caller gets the default
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
