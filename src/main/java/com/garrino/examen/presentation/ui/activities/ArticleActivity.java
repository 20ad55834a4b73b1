/*
 * Shows one lesson text as an article screen. onCreate reads the article id from the intent and
 * builds a LessonTextPresenter around a lesson details use case, and onStart asks it to load the
 * text while the spinner is visible. When the presenter calls renderLessonText, a local HTML
 * template (dark or light) is loaded into the web view, and the escaped content is injected once
 * that page finishes. The render listener's onRendered then hides the spinner and reveals the
 * text. onStop and onDestroy forward to the presenter.
 */
package com.garrino.examen.presentation.ui.activities;

import android.content.Intent;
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
import com.garrino.examen.domain.lesson.interactors.GetDetails;
import com.garrino.examen.presentation.model.learning.LessonTextItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LessonTextItemModelMapper;
import com.garrino.examen.presentation.presenter.LessonTextPresenter;
import com.garrino.examen.presentation.ui.view.MathJaxWebView;
import com.garrino.examen.presentation.ui.view.ObservableNestedWebView;
import com.garrino.examen.presentation.view.LessonTextView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.examen.utils.StringUtils;
import com.google.android.material.snackbar.Snackbar;

public class ArticleActivity extends AppCompatActivity implements MathJaxWebView.OnMathJaxRenderListener, LessonTextView {

    private final static String TAG = ArticleActivity.class.getSimpleName();

    private static final String EXTRA_ARTICLE_ID = "EXTRA_ARTICLE_ID";

    protected int articleId;

    private ObservableNestedWebView webContent;

    private ProgressBar loadingView;

    private LessonTextPresenter lessonTextPresenter;

    /**
     * Builds the bundle to attach to the intent that starts this activity; onCreate reads the id
     * back under the same key.
     */
    public static Bundle buildBundle(int articleId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ARTICLE_ID, articleId);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme is chosen before setContentView so that the layout inflates with it; dark mode
        // picks the night variant.
        if (SharedPrefUtils.isDarkMode(this)) setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        else setTheme(R.style.AppThemeNoActionBarColoredStatusBar);

        Intent intent = getIntent();
        if (intent != null) {
            // Becomes -1 when the extra is absent; with a null intent, articleId keeps its default
            // of 0.
            articleId = intent.getIntExtra(EXTRA_ARTICLE_ID, -1);
        }
        setContentView(R.layout.activity_article);

        webContent = findViewById(R.id.contentText);
        // The loading view and the toolbar ids come from com.garrino.bac.s.R, not from this
        // package's R.
        loadingView = findViewById(com.garrino.bac.s.R.id.loading);

        final GetDetails getDetailsUseCase = new GetDetails(((BApplication) getApplication()).getLessonRepository());
        final LessonTextItemModelMapper lessonTextItemModelMapper = new LessonTextItemModelMapper();

        this.lessonTextPresenter = new LessonTextPresenter(getDetailsUseCase, lessonTextItemModelMapper);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requests the text only while the spinner is visible. Once hideLoading or onRendered has
        // set it to GONE, a later onStart does not reload the article.
        if (loadingView.getVisibility() == View.VISIBLE) {
            this.lessonTextPresenter.initialize(this, ((BApplication) getApplication()).getUserExamenId(), articleId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        this.lessonTextPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.lessonTextPresenter.onDestroy();
    }

    @Override
    public void renderLessonText(final LessonTextItemModel lessonTextItemModel) {

        // The listener is registered before the template loads, so render callbacks reach this
        // activity.
        webContent.setRenderListener(this);
        if (SharedPrefUtils.isDarkMode(this)) webContent.loadUrl("file:///android_asset/lesson_dark_template.html");
        else webContent.loadUrl("file:///android_asset/lesson_template.html");
        // Waits for the template page to finish loading before injecting the escaped lesson
        // content, so the text goes into the loaded page.
        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                webContent.changeText(StringUtils.escapeContent(lessonTextItemModel.getContent()));
            }
        });

        // The toolbar is set up on each render with the lesson name as its title, then installed
        // as the support action bar.
        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);
        toolbar.setTitle(lessonTextItemModel.getName());
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like Back.
        onBackPressed();
        return true;
    }

    @Override
    public void showError(String message) {

        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {

        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {

        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {

        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRendered() {

        // The web content is shown only here, after rendering, so the raw template is never
        // visible behind the spinner.
        loadingView.setVisibility(View.GONE);
        webContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRenderedError(String errorMessage) {

    }

}
