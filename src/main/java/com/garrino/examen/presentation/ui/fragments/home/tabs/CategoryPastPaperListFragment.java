/*
 * Lists past-paper categories and opens the chosen category's past papers in another fragment,
 * logging the screen display and category clicks to analytics. onCreate logs the screen, builds a
 * presenter from the application's category repository and reads a Navigation from the arguments.
 * onCreateView binds the views, sets up the toolbar and attaches an adapter, and onStart starts a
 * load while that adapter is empty. The presenter replies through the CategoryPastPaperListView
 * callbacks, which choose a grid or linear layout, fill the adapter or show empty, error and
 * loading states. Clicks and newNavigation pass a category id to the presenter, and
 * renderCategoryPastPaper displays a fragment for that category that carries the current
 * navigation.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetCategoryPastPaperListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.garrino.examen.presentation.model.learning.CategoryPastPaperItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryPastPaperItemModelMapper;
import com.garrino.examen.presentation.presenter.CategoryPastPaperListPresenter;
import com.garrino.examen.presentation.ui.adapters.CategoryPastPaperAdapter;
import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;
import com.garrino.examen.presentation.ui.fragments.home.PastPaperListFragment;
import com.garrino.examen.presentation.view.CategoryPastPaperListView;
import com.garrino.examen.utils.FragmentUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class CategoryPastPaperListFragment extends Fragment
        implements CategoryPastPaperListView, NavigationProvider, TransitionAnimator {

    public static final String TAG = CategoryPastPaperListFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the Navigation and onCreate reads it back and
     * rewrites it.
     */
    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";

    /**
     * Column count for the grid and the threshold for using it: 3 or more items get two columns,
     * while 1 or 2 items stay in one vertical list.
     */
    private static final int NB_COLUMN_GRID = 2;

    private CategoryPastPaperListPresenter categoryPastPaperListPresenter;

    /**
     * Current navigation target; it is read when rendering the list, handed to
     * PastPaperListFragment, and replaced by newNavigation.
     */
    private Navigation navigation;

    private RecyclerView categoryRecycler;
    private CategoryPastPaperAdapter categoryPastPaperAdapter;
    private ProgressBar loadingView;
    private TextView emptyView;
    /**
     * Read by onCreateAnimation on every transition; set through enableTransitionAnimation and
     * disableTransitionAnimation.
     */
    private boolean disableTransitionAnimations = false;

    public CategoryPastPaperListFragment() {
        // Required empty public constructor
    }

    private final CategoryPastPaperAdapter.OnItemClickListener onItemClickListener =
            new CategoryPastPaperAdapter.OnItemClickListener() {
                @Override
                public void onCategoryPastPaperItemClicked(CategoryPastPaperItemModel categoryPastPaperItemModel) {
                    // Clicks are dropped while the presenter is not built or when the item is
                    // null; only the item's id is passed on.
                    if(categoryPastPaperListPresenter != null && categoryPastPaperItemModel != null) {
                        categoryPastPaperListPresenter.onCategoryPastPaperClicked(categoryPastPaperItemModel.getId());
                    }
                }
            };

    public static CategoryPastPaperListFragment newInstance() {
        // Default target is the kit navigation id, with no category or tab set on the builder.
        Navigation navigation = new Navigation.NavigationBuilder()
                .setNavigationId(R.id.nav_kit).build();
        return newInstance(navigation);
    }

    public static CategoryPastPaperListFragment newInstance(Navigation navigation) {
        CategoryPastPaperListFragment categoryPastPaperListFragment = new CategoryPastPaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NAVIGATION, navigation);

        categoryPastPaperListFragment.setArguments(bundle);

        return categoryPastPaperListFragment;
    }


    /*********************************************
     * Fragment Lifecycle Methods
     *********************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is logged under this class's TAG with the label "Annales" each time the
        // fragment is created.
        BApplication.getAnalyticsEngine().logDisplayScreen(this.getActivity(), TAG, "Annales");

        this.initializePresenter();

        if(getArguments() != null) {
            navigation = getArguments().getParcelable(KEY_NAVIGATION);
            // Writes back under the same key a Navigation rebuilt from the same navigation,
            // category and tab ids.
            getArguments().putParcelable(KEY_NAVIGATION,
                new Navigation.NavigationBuilder()
                        .setNavigationId(navigation.getNavigationId())
                        .setCategoryId(navigation.getCategoryId())
                        .setTabId(navigation.getTabId())
                        .build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_past_papers, container, false);

        // bindView must run before fillView, which attaches the adapter to the recycler that
        // bindView finds.
        this.bindView(view);

        this.initToolbar(view);

        this.fillView();

        return view;
    }

    private void bindView(View view) {
        categoryRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        emptyView = view.findViewById(R.id.text_empty);
    }

    private void initToolbar(View view) {
        // The cast requires an AppCompatActivity host; the title and up arrow are set only if an
        // action bar exists after installing the toolbar.
        if (getActivity() != null) {
            Toolbar toolbarView = view.findViewById(com.garrino.bac.s.R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarView);

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.kit_bac_past_paper);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void fillView() {
        // A new adapter is created for every view, so a recreated view starts empty and triggers a
        // new load in onStart.
        this.categoryPastPaperAdapter = new CategoryPastPaperAdapter();
        categoryPastPaperAdapter.setOnItemClickListener(onItemClickListener);
        this.categoryRecycler.setAdapter(this.categoryPastPaperAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The load runs only while the adapter has no items, so restarting with the same filled
        // view does not fetch again.
        if (this.categoryRecycler.getAdapter().getItemCount() <= 0) {
            this.loadCategoryList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards the stop to the presenter, then calls cancelRequestMedia on the adapter; the
        // null check covers a fragment whose view was never built.
        this.categoryPastPaperListPresenter.onStop();

        if (this.categoryPastPaperAdapter != null) {
            this.categoryPastPaperAdapter.cancelRequestMedia();
        }
    }

    private void initializePresenter() {
        // Wires the repository, use case and mapper by hand; the cast requires the application to
        // be a BApplication.
        CategoryRepository categoryRepository = ((BApplication) this.getActivity().getApplication()).getCategoryRepository();
        GetCategoryPastPaperListUseCase getCategoryPastPaperListUseCase = new GetCategoryPastPaperListUseCase(categoryRepository);
        CategoryPastPaperItemModelMapper categoryPastPaperItemModelMapper = new CategoryPastPaperItemModelMapper();
        this.categoryPastPaperListPresenter = new CategoryPastPaperListPresenter(getCategoryPastPaperListUseCase, categoryPastPaperItemModelMapper);
    }

    private void loadCategoryList() {
        List<Integer> languageIdList = new ArrayList<>();
        // A stored id below zero means unset: the option stays null and that language is skipped,
        // e.g. first language -1 and second 5 give [5].
        Integer optionId = null;

        if (SharedPrefUtils.getOptionId(getContext()) >= 0) {
            optionId = SharedPrefUtils.getOptionId(getContext());
        }

        if (SharedPrefUtils.getFirstLanguageId(getContext()) >= 0) {
            languageIdList.add(SharedPrefUtils.getFirstLanguageId(getContext()));
        }

        if (SharedPrefUtils.getSecondLanguageId(getContext()) >= 0) {
            languageIdList.add(SharedPrefUtils.getSecondLanguageId(getContext()));
        }

        // Hands the presenter this view plus the user, database, language, speciality and option
        // values; results return through the callbacks below.
        this.categoryPastPaperListPresenter.initialize(this,
                ((BApplication) this.getActivity().getApplication()).getUserExamenId(),
                SharedPrefUtils.getIdDataBase(getContext()),
                languageIdList,
                SharedPrefUtils.getSpecialityListId(getContext()),
                optionId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.categoryPastPaperListPresenter.onDestroy();
    }

    /*****************************
     *   CategoryPastPaperListView
     *****************************/
    @Override
    public void renderCategoryPastPaperList(List<CategoryPastPaperItemModel> categoryPastPaperItemModelList) {
        // Unlike a null list, an empty list here shows the empty past-paper message instead of
        // reaching the adapter.
        if(categoryPastPaperItemModelList != null && !categoryPastPaperItemModelList.isEmpty()) {
            if(categoryPastPaperItemModelList.size() > NB_COLUMN_GRID) {
                // This grid uses one span per item, so items fill two columns row by row.
                this.categoryRecycler.setLayoutManager(new GridLayoutManager(getContext(), NB_COLUMN_GRID));
            } else {
                this.categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }


            this.categoryPastPaperAdapter.setCategoryPastPaperList(categoryPastPaperItemModelList);

            // A positive category id in the navigation opens that category once the list is
            // filled; newNavigation keeps that id, so a later render with it opens the category
            // again.
            if (navigation.getCategoryId() > 0) {
                this.newNavigation(navigation);
            }
        } else {
            emptyView.setText(R.string.empty_past_paper);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void renderCategoryPastPaper(Category category) {
        // Logs the click with the category's name before opening its papers.
        BApplication.getAnalyticsEngine().logEvent("clic_annales_matiere", category.getName());
        this.displayPastPaperFragment(category);
    }

    private void displayPastPaperFragment(Category category) {
        // The tag is PastPaperListFragment.TAG plus the category id, e.g. category 12 gives TAG +
        // "12", so each category has its own tag.
        String fragmentTag = PastPaperListFragment.TAG + category.getId();
        if(getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);

            if (fragment == null) {
                // A new fragment receives the current navigation along with the category; a
                // fragment already registered under the tag is reused unchanged.
                fragment = PastPaperListFragment.newInstance(navigation, category);
            }
            FragmentUtils.displayFragment(getActivity(), fragmentTag, fragment);
        }
    }

    @Override
    public void showError(String message) {
        // Shows the retry text in the empty view and the message in a Snackbar on the activity's
        // content view; requireActivity throws if the fragment is detached.
        emptyView.setText(R.string.error_retry);
        emptyView.setVisibility(View.VISIBLE);
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        // Same as showError, but with the fixed no-network text.
        emptyView.setText(R.string.error_retry);
        emptyView.setVisibility(View.VISIBLE);
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // Clears any earlier empty or error text before showing the spinner.
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /*********************************************
     * TransitionAnimator Methods
     *********************************************/
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if(disableTransitionAnimations) {
            // A zero-duration animation skips the transition
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Turns transitions back on for the fragment changes that follow.
     */
    public void enableTransitionAnimation() {
        disableTransitionAnimations = false;
    }

    public void disableTransitionAnimation() {
        disableTransitionAnimations = true;
    }

    /*****************************
     * NavigationProvider Methods
     *****************************/
    @Override
    public void newNavigation(Navigation newNavigation) {
        // Set before the presenter call, so if the presenter calls renderCategoryPastPaper during
        // it, displayPastPaperFragment passes this new navigation on.
        this.navigation = newNavigation;
        if(categoryPastPaperListPresenter != null) {
            this.categoryPastPaperListPresenter.onCategoryPastPaperClicked(newNavigation.getCategoryId());
        }
        // Afterwards the field holds a Navigation rebuilt from the same navigation, category and
        // tab ids.
        this.navigation = new Navigation.NavigationBuilder()
                .setNavigationId(newNavigation.getNavigationId())
                .setCategoryId(newNavigation.getCategoryId())
                .setTabId(newNavigation.getTabId())
                .build();
    }
}
