/*
 * Shows the likely-subject categories in a list and opens the chosen category's subject list in
 * another fragment. onCreate builds a presenter from the application's category repository and
 * reads a Navigation from the arguments. onCreateView binds the recycler, loading and empty views,
 * sets up the toolbar and attaches an adapter, and onStart asks the presenter for data only while
 * that adapter is empty. The presenter answers through the CategoryLikelySubjectListView
 * callbacks, which pick a grid or linear layout, fill the adapter and show loading or error
 * states. Item clicks and newNavigation both pass a category id to the presenter, and
 * renderCategoryLikelySubject displays a fragment for that category.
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
import com.garrino.examen.domain.category.interactors.GetCategoryLikelySubjectListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.garrino.examen.presentation.model.learning.CategoryLikelySubjectItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryLikelySubjectItemModelMapper;
import com.garrino.examen.presentation.presenter.CategoryLikelySubjectListPresenter;
import com.garrino.examen.presentation.ui.adapters.CategoryLikelySubjectAdapter;
import com.garrino.examen.presentation.ui.fragments.home.LikelySubjectListListFragment;
import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;
import com.garrino.examen.presentation.view.CategoryLikelySubjectListView;
import com.garrino.examen.utils.FragmentUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, as a target for navigation requests from its host, and as a
 * fragment whose transitions can be switched off.
 */
public class CategoryLikelySubjectFragment extends Fragment
        implements CategoryLikelySubjectListView, NavigationProvider, TransitionAnimator {

    public static final String TAG = CategoryLikelySubjectFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the Navigation and onCreate reads it back and
     * rewrites it.
     */
    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";

    /**
     * Column count for the grid and also the threshold for using it: only lists with more items
     * than this get a grid, so 3 items use two columns while 2 items stay in one vertical list.
     */
    private static final int NB_COLUMN_GRID = 2;

    /**
     * Created in onCreate and kept until onDestroy, so it survives view recreation; onStop and
     * onDestroy forward to it, and item clicks and newNavigation call into it.
     */
    private CategoryLikelySubjectListPresenter categoryLikelySubjectListPresenter;

    /**
     * Current navigation target; renderCategoryLikelySubjectList reads its category id and
     * newNavigation replaces it.
     */
    private Navigation navigation;

    private RecyclerView categoryRecycler;
    private CategoryLikelySubjectAdapter categoryLikelySubjectAdapter;
    private ProgressBar loadingView;
    private TextView emptyView;
    /**
     * Read by onCreateAnimation each time a transition starts; toggled through
     * enableTransitionAnimation and disableTransitionAnimation.
     */
    private boolean disableTransitionAnimations = false;

    private final CategoryLikelySubjectAdapter.OnItemClickListener onItemClickListener =
            new CategoryLikelySubjectAdapter.OnItemClickListener() {
                @Override
                public void onCategoryLikelySubjectItemClicked(
                        CategoryLikelySubjectItemModel categoryLikelySubjectItemModel) {
                    // Clicks are dropped while the presenter is not built or when the item is
                    // null; only the item's id is passed on.
                    if (categoryLikelySubjectListPresenter != null && categoryLikelySubjectItemModel != null) {
                        categoryLikelySubjectListPresenter.onCategoryLikelySubjectClicked(categoryLikelySubjectItemModel.getId());
                    }
                }
            };


    public CategoryLikelySubjectFragment() {
        // Required empty public constructor
    }

    public static CategoryLikelySubjectFragment newInstance() {
        // Default target is the kit navigation id, with no category or tab set on the builder.
        Navigation navigation = new Navigation.NavigationBuilder()
                .setNavigationId(R.id.nav_kit).build();
        return newInstance(navigation);
    }

    public static CategoryLikelySubjectFragment newInstance(Navigation navigation) {
        CategoryLikelySubjectFragment categoryLikelySubjectFragment = new CategoryLikelySubjectFragment();
        Bundle bundle = new Bundle();
        // The Navigation goes in as a Parcelable argument, so it is restored with the fragment's
        // arguments when the fragment is recreated.
        bundle.putParcelable(KEY_NAVIGATION, navigation);

        categoryLikelySubjectFragment.setArguments(bundle);

        return categoryLikelySubjectFragment;
    }


    /*********************************************
     * Fragment Lifecycle Methods
     *********************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built first; it reaches the repository through the activity's
        // application, which is attached by the time onCreate runs.
        this.initializePresenter();

        if(getArguments() != null) {
            navigation = getArguments().getParcelable(KEY_NAVIGATION);
            // Writes back under the same key a Navigation rebuilt from the same navigation,
            // category and tab ids, so later reads of the arguments get that rebuilt value.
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
        View view = inflater.inflate(R.layout.fragment_category_likely_subject_list, container, false);

        // Order matters: bindView sets categoryRecycler before fillView attaches the adapter to
        // it.
        this.bindView(view);

        this.initToolbar(view);

        this.fillView();

        return view;
    }

    private void bindView(View view) {
        // The recycler, progress bar and toolbar ids come from the com.garrino.bac.s resource
        // class, while the empty text id comes from this app's R.
        categoryRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        emptyView = view.findViewById(R.id.text_empty);
    }

    private void initToolbar(View view) {
        // The toolbar becomes the activity's support action bar, so the cast requires an
        // AppCompatActivity host; the title and up arrow are applied only if an action bar is then
        // available.
        if (getActivity() != null) {
            Toolbar toolbarView = view.findViewById(com.garrino.bac.s.R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarView);

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.kit_bac_title_likely_subject);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void fillView() {
        // Every new view gets a new adapter, so a recreated view starts empty and onStart loads
        // again.
        this.categoryLikelySubjectAdapter = new CategoryLikelySubjectAdapter();
        categoryLikelySubjectAdapter.setOnItemClickListener(onItemClickListener);
        this.categoryRecycler.setAdapter(this.categoryLikelySubjectAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only while the adapter is empty, so a stop and start that keep the same view and
        // its filled adapter do not fetch a second time.
        if (this.categoryRecycler.getAdapter().getItemCount() <= 0) {
            this.loadCategoryList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards the stop to the presenter, then calls cancelRequestMedia on the adapter; the
        // null check covers the case where no view, and so no adapter, was ever built.
        this.categoryLikelySubjectListPresenter.onStop();

        if (this.categoryLikelySubjectAdapter != null) {
            this.categoryLikelySubjectAdapter.cancelRequestMedia();
        }
    }

    private void initializePresenter() {
        // Wires the repository, use case and item mapper by hand; the cast requires the
        // application to be a BApplication.
        CategoryRepository categoryRepository = ((BApplication) this.getActivity().getApplication()).getCategoryRepository();
        GetCategoryLikelySubjectListUseCase getCategoryLikelySubjectListUseCase = new GetCategoryLikelySubjectListUseCase(categoryRepository);
        CategoryLikelySubjectItemModelMapper categoryLikelySubjectItemModelMapper = new CategoryLikelySubjectItemModelMapper();
        this.categoryLikelySubjectListPresenter = new CategoryLikelySubjectListPresenter(getCategoryLikelySubjectListUseCase,
                categoryLikelySubjectItemModelMapper);
    }

    private void loadCategoryList() {
        // A stored id below zero means the setting is absent: the option id then stays null and
        // that language is left out, e.g. first language 3 and second -1 give the list [3].
        List<Integer> languageIdList = new ArrayList<>();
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

        // Starts the load by giving the presenter this view, the user id from the application, and
        // the database, language, speciality and option values; results come back through the view
        // callbacks below.
        this.categoryLikelySubjectListPresenter.initialize(this,
                ((BApplication) this.getActivity().getApplication()).getUserExamenId(),
                SharedPrefUtils.getIdDataBase(getContext()),
                languageIdList,
                SharedPrefUtils.getSpecialityListId(getContext()),
                optionId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is released only here, at the end of the fragment's life, not when the
        // view goes.
        this.categoryLikelySubjectListPresenter.onDestroy();
    }

    /*****************************
     *   CategoryLikelySubjectListView
     *****************************/
    @Override
    public void renderCategoryLikelySubjectList(List<CategoryLikelySubjectItemModel> categoryLikelySubjectItemModelList) {
        // A null list is ignored and leaves the screen as it was; an empty list takes the linear
        // branch and goes to the adapter, and the empty message is left to showErrorEmpty.
        if(categoryLikelySubjectItemModelList != null) {
            if(categoryLikelySubjectItemModelList.size() > NB_COLUMN_GRID) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), NB_COLUMN_GRID);
                // The adapter decides per position how many of the two columns an item spans, so
                // an item can take one or both columns.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return categoryLikelySubjectAdapter.getSpanSize(position, NB_COLUMN_GRID);
                    }
                });
                this.categoryRecycler.setLayoutManager(gridLayoutManager);
            } else {
                this.categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            }

            this.categoryLikelySubjectAdapter.setCategoryLikelySubjectList(categoryLikelySubjectItemModelList);

            // A positive category id in the navigation opens that category right after the list is
            // filled; newNavigation keeps the same id, so a later render with this navigation
            // opens it again.
            if (navigation.getCategoryId() > 0) {
                this.newNavigation(navigation);
            }
        }
    }

    @Override
    public void renderCategoryLikelySubject(Category category) {
        this.displayLikelySubjectFragment(category);
    }

    @Override
    public void showErrorEmpty() {
        emptyView.setText(R.string.empty_likely_subject);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void displayLikelySubjectFragment(Category category) {
        // The tag is LikelySubjectListListFragment.TAG followed by the category id, e.g. category
        // 7 gives TAG + "7", so each category has its own tag.
        String fragmentTag = LikelySubjectListListFragment.TAG + category.getId();
        if(getActivity() != null) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);

            // A fragment already registered under that tag is reused; only when none exists is a
            // new one built from the category.
            if (fragment == null) {
                fragment = LikelySubjectListListFragment.newInstance(category);
            }

            FragmentUtils.displayFragment(getActivity(), fragmentTag, fragment);
        }
    }

    @Override
    public void showError(String message) {
        // The empty view shows the retry text while the Snackbar carries the message;
        // requireActivity throws if the fragment is no longer attached.
        emptyView.setText(R.string.error_retry);
        emptyView.setVisibility(View.VISIBLE);
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        emptyView.setText(R.string.error_retry);
        emptyView.setVisibility(View.VISIBLE);
        // Same as showError, but the Snackbar shows the fixed no-network text instead of a passed
        // message.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // Hides any earlier empty or error text before showing the spinner; hideLoading does not
        // bring that text back.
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
        // The field is set before the presenter call, so anything that reads navigation during
        // that call sees the new target; with no presenter yet, only the field changes.
        this.navigation = newNavigation;
        if(categoryLikelySubjectListPresenter != null) {
            this.categoryLikelySubjectListPresenter.onCategoryLikelySubjectClicked(newNavigation.getCategoryId());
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
