/*
 * Shows one news item by loading an HTML template from the app's assets into a MathJax-capable web
 * view, then injecting the item's content once the page has loaded. onCreate builds the presenter
 * from a use case over the application's news repository and a model mapper. onStart passes the
 * presenter the News from the intent, and results come back through the NewsDetailsView methods
 * here. The loading indicator stays up until the web view reports that rendering is done.
 */
package com.garrino.examen.presentation.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.news.News;
import com.garrino.examen.domain.news.interactor.GetNewsDetailsUseCase;
import com.garrino.examen.domain.news.repository.NewsRepository;
import com.garrino.examen.presentation.model.learning.NewsDetailsModel;
import com.garrino.examen.presentation.model.learning.mapper.NewsDetailsModelMapper;
import com.garrino.examen.presentation.presenter.NewsDetailsPresenter;
import com.garrino.examen.presentation.ui.view.MathJaxWebView;
import com.garrino.examen.presentation.ui.view.ObservableNestedWebView;
import com.garrino.examen.presentation.view.NewsDetailsView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.examen.utils.StringUtils;
import com.google.android.material.snackbar.Snackbar;

public class NewsDetailsActivity extends AppCompatActivity
        implements MathJaxWebView.OnMathJaxRenderListener, NewsDetailsView {
    private static final String TAG = NewsDetailsActivity.class.getSimpleName();
    /**
     * Key under which buildBundle stores the News and onStart reads it back.
     */
    private static final String EXTRA_NEWS = "EXTRA_NEWS";

    private ProgressBar loadingview;
    private ObservableNestedWebView webContent;
    private NewsDetailsPresenter newsDetailsPresenter;

    public static Bundle buildBundle(News news) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(EXTRA_NEWS, news);
        return mBundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }
        BApplication.getAnalyticsEngine().logDisplayScreen(this, TAG, "Actus_Liste");
        setContentView(R.layout.activity_news);

        webContent = findViewById(R.id.contentText);
        loadingview = findViewById(com.garrino.bac.s.R.id.loading);

        NewsRepository newsRepository = ((BApplication) getApplication()).getNewsRepository();
        GetNewsDetailsUseCase newsUseCase = new GetNewsDetailsUseCase(newsRepository);
        NewsDetailsModelMapper newsDetailsModelMapper = new NewsDetailsModelMapper();

        newsDetailsPresenter = new NewsDetailsPresenter(newsUseCase, newsDetailsModelMapper);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only onRendered hides the loading view, so details are requested on each start until the
        // content has been shown once, and not after that.
        if (loadingview.getVisibility() == View.VISIBLE) {
            newsDetailsPresenter.initialize(this, (News) getIntent().getParcelableExtra(EXTRA_NEWS));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        newsDetailsPresenter.onStop();
    }

    @Override
    public void onRendered() {
        // Swaps the loader for the content once MathJax reports that rendering is done.
        loadingview.setVisibility(View.GONE);
        webContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRenderedError(String error) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void renderNewsDetails(final NewsDetailsModel newsDetailsModel) {
        webContent.setRenderListener(this);

        // The template follows the dark-mode setting as read at this moment.
        if (SharedPrefUtils.isDarkMode(this)) {
            webContent.loadUrl("file:///android_asset/lesson_dark_template.html");
        } else {
            webContent.loadUrl("file:///android_asset/lesson_template.html");
        }

        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The content is injected only after the template has finished loading, and
                // StringUtils escapes it first.
                webContent.changeText(StringUtils.escapeContent(newsDetailsModel.getContent()));
            }
        });

        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);
        toolbar.setTitle(newsDetailsModel.getName());
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }
}
