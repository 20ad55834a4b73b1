/*
 * Lists the articles of one category and opens an article screen when one is picked. onCreate
 * builds an ArticleListPresenter over the category repository, reads the category name and a
 * Navigation from the intent, and rewrites the intent's Navigation without its article id; onStart
 * then asks the presenter for the category's articles. When a non-empty list arrives and the
 * Navigation id is positive, newNavigation opens that article and keeps the context without the
 * id. Item and subscribe clicks go through the presenter. renderArticle starts ArticleActivity
 * with the article id, and subscribe opens the subscriptions link with ACTION_VIEW.
 */
package com.garrino.examen.presentation.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.interactors.GetLessonListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.learning.ArticleItemModel;
import com.garrino.examen.presentation.model.learning.mapper.ArticleItemModelMapper;
import com.garrino.examen.presentation.presenter.ArticleListPresenter;
import com.garrino.examen.presentation.ui.adapters.BriefMeListAdapter;
import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;
import com.garrino.examen.presentation.view.ArticleListView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class BriefMeActivity extends AppCompatActivity implements ArticleListView, NavigationProvider {

    private static final String CATEGORY_NAME = "CATEGORY_NAME";

    private static final String KEY_NAVIGATION = "NAVIGATION";

    private String categoryName;

    private RecyclerView briefMeRecycler;

    private BriefMeListAdapter briefMeListAdapter;

    private ProgressBar loadingView;

    private View errorView;

    private ArticleListPresenter articleListPresenter;

    /**
     * Navigation context; when its id is positive, it names an article to open as soon as the list
     * is rendered.
     */
    private Navigation navigation;

    public static Bundle buildBundle(Navigation navigation, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NAVIGATION, navigation);
        bundle.putString(CATEGORY_NAME, categoryName);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPrefUtils.isDarkMode(this)) setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        else setTheme(R.style.AppThemeNoActionBarColoredStatusBar);

        setContentView(R.layout.activity_brief_me);

        final CategoryRepository categoryRepository = ((BApplication) getApplication()).getCategoryRepository();
        final GetLessonListUseCase getArticleListUseCase = new GetLessonListUseCase(categoryRepository);
        final ArticleItemModelMapper articleItemModelMapper = new ArticleItemModelMapper();

        this.articleListPresenter = new ArticleListPresenter(getArticleListUseCase, articleItemModelMapper);

        // The intent must carry a Navigation, because its fields are read without a null check.
        // The extra is then rebuilt with the same navigation, category, chapter and tab ids but no
        // article id, so the stored intent no longer points at that article.
        if (getIntent() != null) {
            categoryName = getIntent().getStringExtra(CATEGORY_NAME);
            navigation = getIntent().getParcelableExtra(KEY_NAVIGATION);
            getIntent().putExtra(KEY_NAVIGATION, new Navigation.NavigationBuilder()
                .setNavigationId(navigation.getNavigationId())
                .setCategoryId(navigation.getCategoryId())
                .setChapter(navigation.getChapterId())
                .setTabId(navigation.getTabId())
                .build());
        }

        // bindView must run first, since fillView and initToolbar use the views it finds.
        bindView();
        fillView();
        initToolbar();
    }

    private void fillView() {
        briefMeListAdapter = new BriefMeListAdapter();
        briefMeListAdapter.setOnItemClickListener(onItemClickListener);

        briefMeRecycler.setLayoutManager(new LinearLayoutManager(this));
        briefMeRecycler.setAdapter(briefMeListAdapter);
    }

    private void bindView() {
        briefMeRecycler = findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = findViewById(com.garrino.bac.s.R.id.loading);
        errorView = findViewById(R.id.error);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.garrino.bac.s.R.id.toolbar);
        toolbar.setTitle(categoryName);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, so returning to this screen asks for the list again.
        this.articleListPresenter.initialize(this, ((BApplication) getApplication()).getUserExamenId(), navigation.getCategoryId());
    }

    @Override
    public void onStop() {
        super.onStop();

        this.articleListPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.articleListPresenter.onDestroy();
    }

    /**
     * Each callback checks articleListPresenter for null, because this listener is created with
     * the activity, before onCreate assigns the presenter.
     */
    private final BriefMeListAdapter.OnItemClickListener onItemClickListener = new BriefMeListAdapter.OnItemClickListener() {

        @Override
        public void onArticleItemClicked(ArticleItemModel articleItemModel) {
            if (articleListPresenter != null && articleItemModel != null) {
                articleListPresenter.onArticleClicked(articleItemModel);
            }
        }

        @Override
        public void onSubscribeClicked() {
            if (articleListPresenter != null) {
                articleListPresenter.onSubscribeClicked();
            }
        }
    };

    @Override
    public void renderArticleList(List<ArticleItemModel> articleItemModelList) {
        // A null or empty list shows the error view and leaves the adapter's previous items in
        // place.
        if (articleItemModelList != null && !articleItemModelList.isEmpty()) {
            briefMeListAdapter.setDataList(articleItemModelList);
            // A positive id opens that article right after the list is shown; an id of 0 or less
            // opens nothing.
            if (navigation.getId() > 0) newNavigation(navigation);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void renderArticle(ArticleItemModel articleItemModel) {
        Bundle bundle = ArticleActivity.buildBundle(articleItemModel.getId());

        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void subscribe() {
        // The subscriptions address comes from a string resource and is opened by whatever app
        // handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_brief_me_subscriptions))));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen instead of navigating to a parent.
        this.finish();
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
        errorView.setVisibility(View.GONE);
        // The spinner appears only when the adapter is empty, so a reload over existing items
        // keeps them visible without a spinner. The error view is hidden either way.
        if (briefMeListAdapter.getItemCount() == 0) loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {

        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void newNavigation(Navigation newNavigation) {
        navigation = newNavigation;

        // The presenter is asked to open the article by the incoming id; without a presenter the
        // id is dropped, but navigation is still reset below.
        if (articleListPresenter != null) articleListPresenter.onArticleClicked(newNavigation.getId());

        // Keep the navigation context without the article id so it is not opened again
        navigation = new Navigation.NavigationBuilder()
                .setNavigationId(newNavigation.getNavigationId())
                .setCategoryId(newNavigation.getCategoryId())
                .setChapter(newNavigation.getChapterId())
                .setTabId(newNavigation.getTabId())
                .build();
    }
}
