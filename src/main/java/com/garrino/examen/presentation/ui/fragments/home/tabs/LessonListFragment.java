/*
 * Shows the lessons of one chapter, or of a whole category, in a list, and opens the lesson the
 * user taps. On each start it first asks whether the user is premium, then has the presenter load
 * the list. The presenter reports back through the LessonListView callbacks. When a lesson is
 * handed back through renderLesson, premium-only lessons go to an upgrade dialog for non-premium
 * users, and all others open in LessonActivity. A target lesson id carried in the Navigation is
 * opened automatically once the list has loaded, and is then stripped so it does not open again.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.interactors.GetLessonWithSubChapterListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.userprofile.interactors.IsPremium;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.learning.LessonItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LessonItemModelMapper;
import com.garrino.examen.presentation.presenter.LessonWithSubChapterListPresenter;
import com.garrino.examen.presentation.ui.activities.LessonActivity;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;
import com.garrino.examen.presentation.ui.adapters.LessonListAdapter;
import com.garrino.examen.presentation.ui.fragments.BaseFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.PremiumAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;
import com.garrino.examen.presentation.view.LessonListView;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.LogUtils;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LessonListFragment extends BaseFragment implements LessonListView, NavigationProvider, PremiumAccessDialogFragment.PremiumAccessListener {

    private static final String TAG = LessonListFragment.class.getSimpleName();
    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";
    private static final String CATEGORY_NAME = "CATEGORY_NAME";
    /**
     * Dialog id passed to PremiumAccessDialogFragment; the click callbacks below accept it but do
     * not check it.
     */
    private static final int DIALOG_PREMIUM_ACCESS_LESSON = 1;

    /**
     * Last lesson passed to renderLesson; checkPremiumAccess and openLesson both read it, so it
     * must be set before either runs.
     */
    private LessonItemModel lessonItemModel;

    private String categoryName;
    /**
     * Navigation from the arguments. A positive getId() names a lesson to open automatically once
     * the list has rendered.
     */
    private Navigation navigation;

    private LessonWithSubChapterListPresenter lessonWithSubChapterListPresenter;

    private RecyclerView lessonsRecycler;
    private View errorView;
    private ProgressBar loadingView;
    private LessonListAdapter lessonListAdapter;

    /**
     * Stays false until the premium check succeeds, so a failed check treats the user as
     * non-premium.
     */
    private boolean isUserPremium = false;
    /**
     * Holds the premium-check subscription, which is added again on every onStart.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Both values travel in the arguments so they survive recreation of the fragment; onCreate
     * reads them back.
     */
    public static LessonListFragment newInstance(Navigation navigation, String categoryName) {
        LessonListFragment lessonListFragment = new LessonListFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_NAVIGATION, navigation);
        args.putString(CATEGORY_NAME, categoryName);
        lessonListFragment.setArguments(args);

        return lessonListFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadIsPremium();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter must be created first, which onCreate does before any lifecycle call
        // reaches here.
        lessonWithSubChapterListPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes any premium check still running, so its callbacks cannot touch views or the
        // adapter after destruction.
        compositeDisposable.clear();
        lessonWithSubChapterListPresenter.onDestroy();
    }

    private void loadLessons() {
        // A chapter id takes priority. For example, chapterId 5 with categoryId 2 loads chapter 5,
        // while chapterId 0 falls back to category 2.
        if (navigation.getChapterId() > 0) {
            lessonWithSubChapterListPresenter.initialize(this,
                    ((BApplication) getActivity().getApplication()).getUserExamenId(),
                    navigation.getChapterId());
        } else {
            lessonWithSubChapterListPresenter.initialize(this,
                    ((BApplication) getActivity().getApplication()).getUserExamenId(),
                    navigation.getCategoryId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Liste_Lecon");

        CategoryRepository categoryRepository = ((BApplication) getActivity().getApplication()).getCategoryRepository();
        GetLessonWithSubChapterListUseCase getLessonUseCase = new GetLessonWithSubChapterListUseCase(categoryRepository);
        LessonItemModelMapper lessonItemModelMapper = new LessonItemModelMapper();

        this.lessonWithSubChapterListPresenter = new LessonWithSubChapterListPresenter(getLessonUseCase, lessonItemModelMapper);

        if (getArguments() != null) {
            this.categoryName = getArguments().getString(CATEGORY_NAME);
            this.navigation = getArguments().getParcelable(KEY_NAVIGATION);
            // The local navigation keeps the target lesson id, but the arguments get a copy
            // without it. A recreated fragment therefore shows the list without reopening that
            // lesson.
            Navigation newNavigation = resetNavigation();
            getArguments().putParcelable(KEY_NAVIGATION, newNavigation);
        }
    }

    // Same navigation context, without the target lesson id
    private Navigation resetNavigation() {
        return new Navigation.NavigationBuilder()
                .setNavigationId(navigation.getNavigationId())
                .setCategoryId(navigation.getCategoryId())
                .setChapter(navigation.getChapterId())
                .setTabId(navigation.getTabId())
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lessons, container, false);
        bindView(view);
        fillView();
        return view;
    }

    private void fillView() {
        lessonListAdapter = new LessonListAdapter();
        // Taps go through onItemClickListener to the presenter rather than straight to openLesson.
        lessonListAdapter.setOnItemClickListener(onItemClickListener);

        lessonsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        lessonsRecycler.setAdapter(lessonListAdapter);
    }

    private void bindView(View view) {
        lessonsRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
        loadingView = view.findViewById(com.garrino.bac.s.R.id.loading);
        errorView = view.findViewById(R.id.error);
    }

    /**
     * The list is loaded only after this check finishes, on success or on error, so the adapter
     * already knows the premium state when data arrives.
     */
    private void loadIsPremium() {
        new IsPremium(((BApplication) getActivity().getApplication()).getUserRepository())
                .buildUseCaseSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {

                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    public void onSuccess(Boolean isPremium) {
                        isUserPremium = isPremium;
                        // Passes the flag to the adapter as well, so the list rows also receive
                        // the premium state.
                        lessonListAdapter.setPremium(isPremium);
                        loadLessons();
                    }

                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        // A failed check still loads the lessons, with isUserPremium left at
                        // false.
                        loadLessons();
                    }
                });
    }

    @Override
    public void renderLessonList(List<Object> chapterObjectList) {
        // A null or empty result shows the error view and leaves the adapter's previous data in
        // place.
        if ((chapterObjectList != null) && (!chapterObjectList.isEmpty())) {
            lessonListAdapter.setDataList(chapterObjectList);
            // Only after the list is filled does the target lesson id get forwarded to the
            // presenter through newNavigation.
            if (navigation.getId() > 0) {
                newNavigation(navigation);
            }
        } else {
            errorView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void renderLesson(LessonItemModel lessonItemModel) {
        this.lessonItemModel = lessonItemModel;
        // The premium check runs before the reset, although openLesson sets the lesson id on its
        // own copy anyway.
        checkPremiumAccess();
        // Drops the target lesson id, so a later renderLessonList, for example after the next
        // onStart reload, does not open the lesson again.
        navigation = resetNavigation();
    }

    private void checkPremiumAccess() {
        // All three must hold for the dialog: a premium lesson, a non-premium user and premium
        // features enabled. If any one fails, the lesson opens directly.
        if (lessonItemModel.isPremium() && (!isUserPremium) && AppConfig.Companion.enablePremium()) {
            createDialogPremiumAccess();
        } else {
            openLesson();
        }
    }

    private void openLesson() {
        // The event value joins name and id, for example a lesson named Intro with id 7 gives
        // Intro_7.
        BApplication.getAnalyticsEngine().logEvent("Clic_lecon", lessonItemModel.getName() + "_" + lessonItemModel.getId());

        // Builds a copy of the current navigation with the chosen lesson's id, leaving the field
        // itself unchanged.
        Navigation navigation = new Navigation.NavigationBuilder(this.navigation)
                .setId(lessonItemModel.getId())
                .build();
        Bundle bundle = LessonActivity.buildBundle(navigation, categoryName, lessonItemModel.isHasVideo());
        Intent intent = new Intent(getContext(), LessonActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void createDialogPremiumAccess() {
        // Shown with the child fragment manager, which is also where dismissDialog looks it up by
        // the same tag.
        PremiumAccessDialogFragment.newInstance(DIALOG_PREMIUM_ACCESS_LESSON,
                null, getString(R.string.dialog_premium_access))
                .show(getChildFragmentManager(), PremiumAccessDialogFragment.TAG);
    }

    @Override
    public void showError(String error) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content),
                error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content),
                getString(R.string.no_network_connection),
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        errorView.setVisibility(View.GONE);
        // The spinner appears only while the list is empty, so reloads on later starts keep the
        // existing rows visible without covering them.
        if (lessonListAdapter.getItemCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void newNavigation(Navigation navigation) {
        // The field is updated even when the presenter is null, so the target id is not lost.
        this.navigation = navigation;
        if (lessonWithSubChapterListPresenter != null) {
            lessonWithSubChapterListPresenter.onLessonClicked(navigation.getId());
        }
    }

    private final LessonListAdapter.OnItemClickListener onItemClickListener =
            new LessonListAdapter.OnItemClickListener() {
                @Override
                public void onLessonItemClicked(LessonItemModel lessonItemModel) {
                    // Null lessons or a missing presenter are ignored, so the tap does nothing.
                    if (lessonWithSubChapterListPresenter != null && lessonItemModel != null) {
                        lessonWithSubChapterListPresenter.onLessonClicked(lessonItemModel);
                    }
                }
            };

    @Override
    public void onClickPremiumAccess(int dialogId) {
        BApplication.getAnalyticsEngine().logEvent("Lesson_Clic_Devenir_Premium");
        // The dialog is dismissed before PremiumActivity starts, so it is not left showing when
        // the user comes back.
        dismissDialog(PremiumAccessDialogFragment.TAG);
        startActivity(PremiumActivity.Companion.buildIntent(requireContext()));
    }

    @Override
    public void onClickLaterPremiumAccess(int dialogId) {
        dismissDialog(PremiumAccessDialogFragment.TAG);
    }

    private void dismissDialog(String fragmentTag) {
        Fragment fragmentByTag = getChildFragmentManager().findFragmentByTag(fragmentTag);
        // Dismisses only when the tag resolves to a DialogFragment and canTransitionFragment
        // allows it; otherwise the dialog stays open.
        if (fragmentByTag instanceof DialogFragment && canTransitionFragment) {
            ((DialogFragment) fragmentByTag).dismiss();
        }
    }
}
