/*
 * Lists the chapters of one subject and opens a chosen chapter's content screen. A Navigation
 * arrives as an argument. onCreate builds the presenter, onCreateView builds the views and the
 * adapter, and onStart asks the presenter to load and reloads the premium flag. The presenter
 * answers through renderChapters and renderChapter. renderChapter starts MatterContentActivity
 * with the current navigation plus the chapter id, then resets the navigation. A navigation that
 * carries a chapter id, from the arguments or from a search result, goes to the presenter through
 * newNavigation so that chapter opens without a tap.
 */
package com.garrino.examen.presentation.ui.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.interactors.GetSubCategoryListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.userprofile.interactors.IsPremium;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.garrino.examen.presentation.model.learning.CategoryChapterItemModel;
import com.garrino.examen.presentation.model.learning.mapper.CategoryChapterItemModelMapper;
import com.garrino.examen.presentation.presenter.ChaptersPresenter;
import com.garrino.examen.presentation.ui.activities.MatterContentActivity;
import com.garrino.examen.presentation.ui.activities.SearchActivity;
import com.garrino.examen.presentation.ui.adapters.ChaptersAdapter;
import com.garrino.examen.presentation.view.ChaptersView;
import com.garrino.examen.utils.LogUtils;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChapterFragment extends Fragment implements ChaptersView, TransitionAnimator, NavigationProvider {

    public static final String TAG = ChapterFragment.class.getSimpleName();

    private static final String KEY_NAVIGATION = "NAVIGATION";

    /**
     * Holds the premium-flag subscription; onDestroy clears it, which disposes a pending request
     * so its result never reaches the adapter after destruction.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Current navigation: category id and subject name (extra), plus at times a chapter id to
     * open; newNavigation replaces it and displayChapterContentActivity resets it after each
     * chapter opens.
     */
    private Navigation navigation;

    private ChaptersAdapter chaptersAdapter;
    private RecyclerView chapterRecycler;
    private ChaptersPresenter chaptersPresenter;

    private ProgressBar loadingView;
    private View errorView;

    /**
     * Last chapter handed over by the presenter in renderChapter; displayChapterContentActivity
     * reads its id, name and lesson and quiz counts.
     */
    private CategoryChapterItemModel categoryChapterItemModel;

    /**
     * Clicks are ignored while the presenter is not yet built or when the row has no chapter
     * model.
     */
    private final ChaptersAdapter.OnItemClickListener onItemClickListener = new ChaptersAdapter.OnItemClickListener() {
        @Override
        public void onChapterItemClicked(CategoryChapterItemModel chapter) {
            if (chaptersPresenter != null && chapter != null) {
                chaptersPresenter.onChapterClicked(chapter);
            }
        }
    };

    /**
     * A null navigation is not stored, so the argument bundle is then left without the navigation
     * key.
     */
    public static ChapterFragment newInstance(Navigation navigation) {

        ChapterFragment fragment = new ChapterFragment();
        //set arguments
        Bundle args = new Bundle();
        if (navigation != null) {
            args.putParcelable(KEY_NAVIGATION, navigation);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked and the search icon does not
        // appear.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // The navigation is read once here. The argument is then overwritten with a copy
            // holding only the navigation id, category id and extra (the subject's name), so a
            // recreated fragment does not get back the chapter this navigation pointed at.
            navigation = getArguments().getParcelable(KEY_NAVIGATION);
            getArguments().putParcelable(KEY_NAVIGATION, resetNavigation());
        }

        // Dependencies are built by hand from the application object; the presenter lives as long
        // as the fragment instance, not its views.
        CategoryRepository categoryRepository = ((BApplication) getActivity().getApplication()).getCategoryRepository();
        GetSubCategoryListUseCase getSubCategoryListUseCase = new GetSubCategoryListUseCase(categoryRepository);
        CategoryChapterItemModelMapper categoryChapterItemModelMapper = new CategoryChapterItemModelMapper();
        this.chaptersPresenter = new ChaptersPresenter(getSubCategoryListUseCase, categoryChapterItemModelMapper);
    }

    /**
     * Builds from the current navigation field, so that field must already be set and non-null.
     * The extra (the subject's name: the title, and the subject name of every chapter opened) is kept.
     */
    private Navigation resetNavigation() {
        return new Navigation.NavigationBuilder()
                .setNavigationId(navigation.getNavigationId())
                .setCategoryId(navigation.getCategoryId())
                .setExtra(navigation.getExtra())
                .build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search_icon, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Search gets the current navigation and returns its pick through onActivityResult
            // under REQUEST_SEARCH.
            Bundle bundle = SearchActivity.Companion.buildBundle(navigation);
            Intent intent = new Intent(requireContext(), SearchActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, SearchActivity.REQUEST_SEARCH);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Loads only while the adapter is empty, so coming back from a chapter screen (onStop then
        // onStart) keeps the list without a refetch; the premium flag is still reloaded on every
        // start.
        if (chaptersAdapter.getItemCount() <= 0) {
            chaptersPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(), navigation.getCategoryId());
        }

        loadIsPremium();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Stops the presenter's work and the adapter's media requests while the screen is not
        // shown; onStart restarts what is needed.
        this.chaptersPresenter.onStop();

        if (chaptersAdapter != null) {
            chaptersAdapter.cancelRequestMedia();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK) && (requestCode == SearchActivity.REQUEST_SEARCH)) {
            // The search screen returns a Navigation under the same key; passing it to
            // newNavigation makes the presenter deliver that chapter to renderChapter.
            newNavigation(data.getParcelableExtra(KEY_NAVIGATION));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
        this.chaptersPresenter.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_chapter, container, false);

        initToolbar(contentView);
        bindView(contentView);
        // bindView must run before fillView, which uses the recycler that bindView finds.
        fillView();

        return contentView;
    }

    private void initToolbar(View view) {
        if (getActivity() != null) {
            Toolbar mToolbar = view.findViewById(com.garrino.bac.s.R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The title is the navigation's extra, which resetNavigation keeps, so it survives
                // recreation.
                actionBar.setTitle(navigation.getExtra());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void bindView(View view) {
        this.chapterRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        this.loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        this.errorView = view.findViewById(R.id.error);
    }

    private void fillView() {
        this.chapterRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // A new adapter is made each time the view is created, so after view recreation the item
        // count is zero and onStart loads again.
        this.chaptersAdapter = new ChaptersAdapter();
        this.chaptersAdapter.setOnItemClickListener(this.onItemClickListener);
        this.chapterRecycler.setAdapter(chaptersAdapter);
    }

    private void loadIsPremium() {
        IsPremium useCase = new IsPremium(((BApplication) getActivity().getApplication()).getUserRepository());
        // The check runs on an io thread and delivers on the main thread; an error is only logged
        // and leaves the adapter's premium state as it was.
        useCase.buildUseCaseSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean isPremium) {
                        chaptersAdapter.setPremium(isPremium);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                    }
                });
    }

    @Override
    public void renderChapters(List<CategoryChapterItemModel> items) {
        // A null or empty list shows the error view and keeps the adapter's current rows;
        // otherwise the rows are replaced.
        if (items == null || items.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            this.chaptersAdapter.setChapters(items);
            // A chapter id above zero means the navigation points at a specific chapter: for
            // chapter 12, newNavigation calls onChapterClicked(12), the presenter calls
            // renderChapter, and MatterContentActivity opens.
            if (navigation.getChapterId() > 0) {
                newNavigation(navigation);
            }
        }
    }

    @Override
    public void renderChapter(CategoryChapterItemModel categoryChapterItemModel) {
        this.categoryChapterItemModel = categoryChapterItemModel;

        checkPremiumAccess();
    }

    private void checkPremiumAccess() {
        // Opens the content screen directly; no premium test is made on this path.
        displayChapterContentActivity();
    }

    private void displayChapterContentActivity() {
        // This local navigation shadows the field: it is a copy of the field with the chapter id
        // added.
        Navigation navigation = new Navigation.NavigationBuilder(this.navigation)
                .setChapter(categoryChapterItemModel.getId())
                .build();

        // The two flags tell the content screen which parts exist, e.g. 3 lessons and 0 quizzes
        // give true and false.
        Bundle bundle = MatterContentActivity.buildBundle(navigation,
                navigation.getExtra(),
                categoryChapterItemModel.getName(),
                categoryChapterItemModel.getNbLessons() > 0,
                categoryChapterItemModel.getNbQuizzes() > 0);
        Intent intentChapter = new Intent(getActivity(), MatterContentActivity.class);
        intentChapter.putExtras(bundle);
        startActivity(intentChapter);
        // The rebuilt navigation keeps only navigation id, category id and extra, so the chapter
        // id set above is not carried into the next renderChapters or search.
        this.navigation = resetNavigation();
    }

    @Override
    public void showError(String message) {
        // Anchored to the activity's content view so it shows whatever this fragment's layout is;
        // requireActivity throws if the fragment is detached.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showLoading() {

        // Any earlier error view is hidden as each load begins.
        this.errorView.setVisibility(View.GONE);

        //Loading only if there is no data
        if (chaptersAdapter.getItemCount() == 0) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {

        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Set through TransitionAnimator; while true, onCreateAnimation returns a zero-length
     * animation so enter and exit transitions happen at once.
     */
    private boolean disableTransitionAnimations = false;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (disableTransitionAnimations) {
            // An empty Animation subclass applies no transformation; with zero duration it ends
            // immediately.
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void enableTransitionAnimation() {
        this.disableTransitionAnimations = false;
    }

    @Override
    public void disableTransitionAnimation() {
        this.disableTransitionAnimations = true;
    }

    @Override
    public void newNavigation(Navigation newNavigation) {
        // The field is stored before the presenter is called, so displayChapterContentActivity
        // builds on this navigation; the null check covers calls before onCreate.
        this.navigation = newNavigation;
        if (chaptersPresenter != null) {
            this.chaptersPresenter.onChapterClicked(newNavigation.getChapterId());
        }
    }
}
