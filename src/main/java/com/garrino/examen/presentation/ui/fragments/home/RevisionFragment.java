/*
 * Shows the revision tab: a two-column grid of categories and an optional highlighted news banner,
 * each fed by its own presenter that calls back into this fragment through the CategoryListView
 * and HighlightingNewsView methods. onCreate builds both presenters and takes a pending Navigation
 * from the arguments. onStart asks the presenters for data only while the grid is empty or the
 * banner is hidden, and onStop and onDestroy pass the lifecycle on to them. A Navigation holding a
 * category id or an extra is replayed once the category list arrives, then cut down to its
 * navigation id so it acts only once. Taps on a category or on the banner go through the
 * presenters, and renderCategory or renderNews then opens the matching screen.
 */
package com.garrino.examen.presentation.ui.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.interactors.GetSubCategoryListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.news.News;
import com.garrino.examen.domain.news.interactor.GetHighlightingNewsUseCase;
import com.garrino.examen.domain.news.repository.NewsRepository;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;
import com.garrino.examen.presentation.model.learning.HighlightingNewsModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryItemModelDataMapper;
import com.garrino.examen.presentation.model.learning.mapper.HighlightingNewsModelMapper;
import com.garrino.examen.presentation.presenter.CategoryListPresenter;
import com.garrino.examen.presentation.presenter.HighlightingNewsPresenter;
import com.garrino.examen.presentation.ui.activities.BriefMeActivity;
import com.garrino.examen.presentation.ui.activities.MatterContentActivity;
import com.garrino.examen.presentation.ui.activities.NewsDetailsActivity;
import com.garrino.examen.presentation.ui.adapters.CategoryListAdapter;
import com.garrino.examen.presentation.ui.fragments.home.tabs.TagProvider;
import com.garrino.examen.presentation.view.CategoryListView;
import com.garrino.examen.presentation.view.HighlightingNewsView;
import com.garrino.examen.utils.FragmentUtils;
import com.garrino.examen.utils.RevealCircleAnimatorHelper;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class RevisionFragment extends Fragment implements TagProvider, CategoryListView,
        HighlightingNewsView {

    private static final String TAG = RevisionFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the Navigation; onCreate reads it back and then
     * overwrites it with a reduced copy.
     */
    private static final String KEY_NAVIGATION = "NAVIGATION";
    private static final int NB_COLUMN_GRID = 2;

    private RecyclerView categoryRecycler;
    private CategoryListAdapter categoryListAdapter;
    private ProgressBar loadingView;
    private TextView news;
    private ViewGroup newsContainer;

    private CategoryListPresenter categoryListPresenter;
    private HighlightingNewsPresenter highlightingNewsPresenter;

    /**
     * Pending navigation target, set from the arguments or by newNavigation. renderCategory and
     * renderNews replace it with a copy that keeps only the navigation id, so its category id and
     * extra take effect once.
     */
    private Navigation navigation;

    /**
     * Instancie un nouveau RevisionFragment.
     *
     * @return Un RevisionFragment.
     */
    public static RevisionFragment newInstance(View emitter, Navigation navigation) {
        RevisionFragment fragment = new RevisionFragment();
        Bundle args = new Bundle();
        // A null navigation is simply left out of the bundle, so onCreate's getParcelable returns
        // null for this key.
        if (navigation != null) {
            args.putParcelable(KEY_NAVIGATION, navigation);
        }
        // The emitter view's values go into the same bundle so the reveal animation started in
        // onCreateView can use them.
        RevealCircleAnimatorHelper.addValues(args, emitter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Tab_Je_revise");

        // Récupération du CategoryRepository depuis le container.
        CategoryRepository categoryRepository = ((BApplication) getActivity().getApplication())
                .getCategoryRepository();

        // On instantie ensuite le CategoryListPresenter.
        GetSubCategoryListUseCase categoryListUseCase = new GetSubCategoryListUseCase(categoryRepository);
        CategoryItemModelDataMapper categoryItemModelDataMapper = new CategoryItemModelDataMapper();
        categoryListPresenter =
                new CategoryListPresenter(categoryListUseCase, categoryItemModelDataMapper);

        // Récupération du NewsRepository depuis le container.
        NewsRepository newsRepository = ((BApplication) getActivity().getApplication())
                .getNewsRepository();

        // On instantie ensuite le HighlightingNewsPresenter.
        GetHighlightingNewsUseCase highlightingNewsUseCase = new GetHighlightingNewsUseCase(newsRepository);
        HighlightingNewsModelMapper highlightingNewsModelMapper = new HighlightingNewsModelMapper();
        highlightingNewsPresenter =
                new HighlightingNewsPresenter(highlightingNewsUseCase, highlightingNewsModelMapper);

        if (getArguments() != null) {
            navigation = getArguments().getParcelable(KEY_NAVIGATION);
            // Fragment arguments survive recreation, so swapping in the reduced navigation keeps a
            // recreated fragment from opening the same category or news a second time.
            getArguments().putParcelable(KEY_NAVIGATION, resetNavigation());
        }
    }

    /**
     * Builds a Navigation carrying only the current navigation id and drops the category id and
     * extra, which renderCategoryList, renderCategory and newNavigation test before acting.
     */
    private Navigation resetNavigation() {
        return new Navigation.NavigationBuilder()
                .setNavigationId(navigation.getNavigationId())
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_revision, container, false);
        RevealCircleAnimatorHelper.create(this).start(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView must run first because fillView configures categoryRecycler.
        bindView(view);
        fillView();
    }

    private void bindView(View view) {
        categoryRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        news = view.findViewById(R.id.news_highlighting);
        newsContainer = view.findViewById(R.id.news_highlighting_container);
    }

    private void fillView() {
        // A new, empty adapter is made each time the view is created, so a recreated view has no
        // items and onStart loads the list again. onStart and showLoading both read this adapter's
        // item count.
        categoryListAdapter = new CategoryListAdapter();
        categoryListAdapter.setOnItemClickListener(onItemClickListener);

        // View
        categoryRecycler.setLayoutManager(
                new GridLayoutManager(getContext(), NB_COLUMN_GRID));
        categoryRecycler.setAdapter(categoryListAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is fetched only while the grid is empty. Coming back to the tab after onStop
        // keeps the items already shown instead of reloading them.
        if (categoryListAdapter.getItemCount() <= 0) {
            loadCategoryList();
        }
        // The banner is requested whenever its container is hidden, including after showEmpty.
        // Once renderHighlightingNews has made it visible, later starts skip the request.
        if (newsContainer.getVisibility() == View.GONE) {
            highlightingNewsPresenter.initialize(this, SharedPrefUtils.getIdDataBase(getContext()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops both presenters and cancels the adapter's pending media requests while the
        // fragment is not visible. onStart then reloads only what is still missing.
        categoryListPresenter.onStop();
        highlightingNewsPresenter.onStop();
        if (categoryListAdapter != null) {
            categoryListAdapter.cancelRequestMedia();
        }
    }

    private void loadCategoryList() {
        List<Integer> languageList = new ArrayList<>();
        // A negative stored id means no choice was made. A negative option id becomes a null
        // speciality, and a negative language id is left out, so languageList holds zero, one or
        // two ids. For example, a first language of 3 and a second of -1 give [3].
        Integer specialityId = SharedPrefUtils.getOptionId(getContext()) >= 0
                ? SharedPrefUtils.getOptionId(getContext()) : null;
        if (SharedPrefUtils.getFirstLanguageId(getContext()) >= 0) {
            languageList.add(SharedPrefUtils.getFirstLanguageId(getContext()));
        }
        if (SharedPrefUtils.getSecondLanguageId(getContext()) >= 0) {
            languageList.add(SharedPrefUtils.getSecondLanguageId(getContext()));
        }
        categoryListPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(),
                SharedPrefUtils.getIdDataBase(getContext()), languageList,
                SharedPrefUtils.getSpecialityListId(getContext()), specialityId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy the presenters when the fragment is destroyed.
        categoryListPresenter.onDestroy();
        highlightingNewsPresenter.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    // CategoryListView
    @Override
    public void renderCategoryList(List<CategoryItemModel> categoryList) {
        // A null list changes nothing. Once the grid is filled, a pending navigation with a
        // positive category id or a non-empty extra is replayed through newNavigation.
        if (categoryList != null) {
            categoryListAdapter.setCategoryList(categoryList);
            if (navigation.getCategoryId() > 0
                    || !TextUtils.isEmpty(navigation.getExtra())) {
                newNavigation(navigation);
            }
        }
    }

    @Override
    public void renderCategory(CategoryItemModel category) {
        // A navigation that already names a category (id above 0) is passed on as is, with its
        // extra. Otherwise a new one is built from the tapped category, with its name as extra and
        // its id as category id.
        Navigation newNavigation;
        if (navigation.getCategoryId() > 0) {
            newNavigation = navigation;
        } else {
            newNavigation = new Navigation.NavigationBuilder()
                    .setNavigationId(navigation.getNavigationId())
                    .setExtra(category.getName())
                    .setCategoryId(category.getId())
                    .build();
        }
        // Checked in this order: a BriefMe partner category opens BriefMeActivity even if it has
        // sub-categories. Otherwise a category with at least one sub-category opens
        // ChapterFragment, and any other opens MatterContentActivity.
        if (category.isPartnerBriefMe()) {
            displayBriefMeFragment(newNavigation, category);
        } else if (category.getNbSubCategories() > 0) {
            displayChapterFragment(newNavigation);
        } else {
            displayMatterContentActivity(newNavigation, category);
        }
        // Drops the category id and extra so a later tap or list refresh is not redirected to this
        // target.
        navigation = resetNavigation();
    }

    private void displayChapterFragment(Navigation navigation) {
        // The tag includes the category id, so each category gets its own ChapterFragment. One
        // already registered under that tag is shown again instead of being rebuilt.
        String tag = ChapterFragment.TAG + navigation.getCategoryId();
        // Does nothing when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            Fragment chapterFragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (chapterFragment == null) {
                chapterFragment = ChapterFragment.newInstance(navigation);
            }
            FragmentUtils.displayFragment(getActivity(), tag, chapterFragment);
        }
    }

    private void displayBriefMeFragment(Navigation navigation, CategoryItemModel category) {
        Bundle briefMeFragmentArgument;

        briefMeFragmentArgument = BriefMeActivity.buildBundle(navigation, category.getName());

        Intent intent = new Intent(getActivity(), BriefMeActivity.class);
        intent.putExtras(briefMeFragmentArgument);
        startActivity(intent);
    }

    private void displayMatterContentActivity(Navigation navigation, CategoryItemModel category) {
        // Log
        BApplication.getAnalyticsEngine()
                .logEvent("Clic_categorie", category.getName());

        Bundle quizFragmentArgument;
        // The two flags tell MatterContentActivity whether the category has any lessons and any
        // quizzes. For example, 4 lessons and 0 quizzes give true and false.
        quizFragmentArgument = MatterContentActivity.buildBundle(navigation, category.getName(),
                category.getNbLessons() > 0, category.getNbQuizzes() > 0);

        Intent intent = new Intent(getActivity(), MatterContentActivity.class);
        intent.putExtras(quizFragmentArgument);
        startActivity(intent);
    }

    @Override
    public void showError(String errorMessage) {
        // requireActivity throws IllegalStateException if the fragment is detached. The Snackbar
        // is anchored on the activity's content view rather than on this fragment's layout.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showLoading() {
        // The spinner appears only over an empty grid, so a reload while categories are shown
        // leaves them visible.
        if (categoryListAdapter.getItemCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    // Listener
    private final CategoryListAdapter.OnItemClickListener onItemClickListener =
            new CategoryListAdapter.OnItemClickListener() {
                // Null presenters and null items are ignored; any other tapped category is handed
                // to the presenter.
                @Override
                public void onCategoryItemClicked(CategoryItemModel categoryItemModel) {
                    // Clique sur un item de la liste
                    if (categoryListPresenter != null && categoryItemModel != null) {
                        categoryListPresenter.onSubCategoryClicked(categoryItemModel);
                    }
                }
            };

    @Override
    public void newNavigation(Navigation navigation) {
        this.navigation = navigation;
        if (categoryListPresenter != null && navigation.getCategoryId() > 0) {
            categoryListPresenter.onSubCategoryClicked(navigation.getCategoryId());
        }
        if (highlightingNewsPresenter != null && !TextUtils.isEmpty(navigation.getExtra())) {
            highlightingNewsPresenter.onNewsClicked(Integer.parseInt(navigation.getExtra()));
        }
    }

    @Override
    public void renderHighlightingNews(HighlightingNewsModel highlightingNews) {
        // Making the container visible also stops onStart from requesting the banner again.
        newsContainer.setVisibility(View.VISIBLE);
        news.setText(highlightingNews.getName());
        // Unlike newNavigation, which passes a parsed news id, a tap on the banner calls
        // onNewsClicked with no argument.
        newsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (highlightingNewsPresenter != null) {
                    highlightingNewsPresenter.onNewsClicked();
                }
            }
        });
    }

    @Override
    public void renderNews(News news) {
        BApplication.getAnalyticsEngine().logEvent("clic_bandeau_actu");
        Bundle newsFragmentArgument;
        newsFragmentArgument = NewsDetailsActivity.buildBundle(news);
        Intent newsDetailsActivity = new Intent(getActivity(), NewsDetailsActivity.class);
        newsDetailsActivity.putExtras(newsFragmentArgument);
        startActivity(newsDetailsActivity);
        // Clears the pending extra after opening the news, so the same news id is not opened again
        // by a later list render.
        navigation = resetNavigation();
    }

    @Override
    public void showEmpty() {
        // Hiding the container makes the next onStart request the banner again.
        newsContainer.setVisibility(View.GONE);
    }
}
