/*
 * Lets the user pick categories and a question count, then start or resume a training quiz of one
 * type (classic, super or sudden death) chosen by a fragment argument. Two presenters run
 * together: one loads the category grid from ids kept in shared preferences, the other looks for a
 * quiz in progress and, if it finds one, offers a continue dialog. The checked category ids live
 * in one list that survives configuration changes. It feeds the adapter, decides whether the start
 * button is visible and is passed to the quiz activity. Starting may first go through an
 * asynchronous premium check and a premium prompt dialog. The quiz activity's result then stops
 * the in-progress check from running again and, on success, clears the selection.
 */
package com.garrino.examen.presentation.ui.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.interactors.GetSubCategoryListUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.quiz.interactors.GetDetails;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.examen.domain.userprofile.interactors.IsPremium;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.learning.CategorySuperQuizItemModel;
import com.garrino.examen.presentation.model.learning.SuperQuizModel;
import com.garrino.examen.presentation.model.learning.mapper.SuperQuizItemModelMapper;
import com.garrino.examen.presentation.model.learning.mapper.SuperQuizModelMapper;
import com.garrino.examen.presentation.presenter.CategorySuperQuizListPresenter;
import com.garrino.examen.presentation.presenter.SuperQuizDetailsPresenter;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;
import com.garrino.examen.presentation.ui.activities.SuperQuizActivity;
import com.garrino.examen.presentation.ui.adapters.SuperQuizAdapter;
import com.garrino.examen.presentation.ui.fragments.BaseFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.PremiumAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.TagProvider;
import com.garrino.examen.presentation.view.CategorySuperQuizListView;
import com.garrino.examen.presentation.view.SuperQuizView;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.learning.core.data.common.Status;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CategorySuperQuizListFragment extends BaseFragment
        implements TagProvider, CategorySuperQuizListView, SuperQuizView, AlertDialogFragment.AlertListener, PremiumAccessDialogFragment.PremiumAccessListener {

    public static final String TAG = CategorySuperQuizListFragment.class.getSimpleName();

    /**
     * Holds the ordinal of TrainingQuizType, so reordering the enum changes which type a saved
     * argument maps to.
     */
    private static final String KEY_TYPE = "TYPE";
    private static final String STATE_SUPER_QUIZ = "QUIZ_CLICK";

    /**
     * Identifies results coming back from SuperQuizActivity in onActivityResult, for both new and
     * resumed quizzes.
     */
    private static final int REQUEST_CODE_SUPER_QUIZ = 2356;
    /**
     * Target codes handed to the two dialogs; the callbacks here ignore the target they get back.
     */
    private static final int DIALOG_START = 1;
    private static final int DIALOG_PREMIUM_ACCESS_QUIZ = 2;

    /**
     * With the seek bar's max of 3 these give the four choices 20, 40, 60 and 80 questions.
     */
    private static final int MIN_QUESTIONS = 20;
    private static final int MAX_QUESTIONS = 80;
    private static final int STEP_QUESTIONS = 20;

    private static final String STATE_CATEGORY_ID_SELECTED = "CATEGORY_ID_SELECTED";

    private TrainingQuizType type;

    private CategorySuperQuizListPresenter categorySuperQuizListPresenter;
    private SuperQuizDetailsPresenter superQuizDetailsPresenter;

    private ArrayList<Integer> categoryChecked = new ArrayList<>(); /* ids of the checked categories */
    private RecyclerView categoryRecycler;
    private SuperQuizAdapter superQuizAdapter;
    private ProgressBar loadingView;

    private FloatingActionButton fab;
    private SeekBar seekBar;
    private TextView nbQuestionsSelectedTextView;

    /**
     * Last quiz state delivered by the details presenter; continueQuiz reads its current question
     * id, and it is saved and restored across recreation.
     */
    private SuperQuizModel superQuizModel;

    private static final int NB_COLUMN_GRID = 2;

    /**
     * Listener used when a Quiz/SuperQuiz/Mort subite is clicked
     */
    private final SuperQuizAdapter.OnItemCheckedListener onItemCheckedListener = new SuperQuizAdapter.OnItemCheckedListener() {

        @Override
        public void onSuperQuizChecked(CategorySuperQuizItemModel item, boolean checked) {
            // Forwards the adapter's check events to the list presenter, dropping them if the
            // presenter is not yet built or the item is null.
            if (categorySuperQuizListPresenter != null && item != null) {
                categorySuperQuizListPresenter.onSuperQuizItemChecked(item, checked);
            }
        }
    };

    /**
     * Cleared after returning from the quiz activity so a later onStart does not ask again about a
     * quiz in progress.
     */
    private boolean checkSuperQuizStart = true;

    /**
     * Holds the premium-check subscriptions so onDestroy can cancel any that are still pending.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static CategorySuperQuizListFragment newInstance(TrainingQuizType typeQuiz) {
        CategorySuperQuizListFragment fragment = new CategorySuperQuizListFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, typeQuiz.ordinal());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Log app analytics
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Tab_Superquiz");

        if (getArguments() != null) {
            // Without arguments the type stays null, and the later code that switches or calls
            // methods on it needs a value.
            type = TrainingQuizType.values()[getArguments().getInt(KEY_TYPE)];
        }

        if (savedInstanceState != null) {
            superQuizModel = savedInstanceState.getParcelable(STATE_SUPER_QUIZ);
        }

        // Both presenters are built here but only initialized in onStart, so they fetch again
        // every time the fragment becomes visible.
        CategoryRepository categoryRepository = ((BApplication) getActivity().getApplication()).getCategoryRepository();
        GetSubCategoryListUseCase getSubCategoryListUseCase = new GetSubCategoryListUseCase(categoryRepository);
        SuperQuizItemModelMapper superQuizModelMapper = new SuperQuizItemModelMapper();
        categorySuperQuizListPresenter = new CategorySuperQuizListPresenter(getSubCategoryListUseCase, superQuizModelMapper);
        
        QuizRepository quizRepository = ((BApplication) getActivity().getApplication()).getQuizRepository();
        GetDetails getSuperQuizDetails = new GetDetails(quizRepository);
        SuperQuizModelMapper mapper = new SuperQuizModelMapper();
        superQuizDetailsPresenter = new SuperQuizDetailsPresenter(getSuperQuizDetails, mapper);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generated_quiz, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);
        bindView(view);
        fillView();
    }

    private void initToolbar(View view) {
        if (getActivity() != null) {
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
            if (actionBar != null) {
                if (this.type == TrainingQuizType.CLASSIC) {
                    actionBar.setTitle(getString(R.string.title_card_classic_quiz));
                } else if (this.type == TrainingQuizType.SUPER) {
                    actionBar.setTitle(getString(R.string.title_card_super_quiz));
                } else {
                    actionBar.setTitle(getString(R.string.title_card_mort_subite));
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void bindView(View view) {

        // Only the header view for the current type is made visible; the other two keep their
        // layout visibility.
        if (this.type == TrainingQuizType.CLASSIC) {
            view.findViewById(R.id.view_classic_quiz).setVisibility(View.VISIBLE);
        } else if (this.type == TrainingQuizType.SUPER) {
            view.findViewById(R.id.view_super_quiz).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.view_mort_subite).setVisibility(View.VISIBLE);
        }

        categoryRecycler = view.findViewById(R.id.recycler);
        loadingView = view.findViewById(R.id.loading);

        fab = view.findViewById(R.id.start_quiz_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button goes through the premium check rather than starting the quiz
                // directly.
                checkPremiumAccess();
            }
        });

        seekBar = view.findViewById(R.id.seekBar);
        nbQuestionsSelectedTextView = view.findViewById(R.id.nb_questions);
    }

    private void fillView() {

        superQuizAdapter = new SuperQuizAdapter(this.type);
        superQuizAdapter.setOnItemCheckedListener(onItemCheckedListener);

        categoryRecycler.setLayoutManager(new GridLayoutManager(getContext(), NB_COLUMN_GRID));
        categoryRecycler.setAdapter(superQuizAdapter);

        // Progress runs 0 to 3 and nbQuestions maps it to a count.
        seekBar.setMax(3);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                nbQuestionsSelectedTextView.setText(getString(R.string.nb_questions_selected, nbQuestions(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Initial label before any move shows the minimum of 20, matching progress 0.
        nbQuestionsSelectedTextView.setText(getString(R.string.nb_questions_selected, nbQuestions(0)));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the list is refreshed after returning from the quiz activity
        // too; by then onViewStateRestored has already put back the saved selection that
        // renderSuperQuiz hands to the adapter.
        loadCategoryList();

        // The details presenter is keyed by user and quiz type id, so it looks for an unfinished
        // quiz of this type only.
        if (checkSuperQuizStart) {
            superQuizDetailsPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(), this.type.getId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping both presenters and cancelling pending media loads keeps background work from
        // calling back into a stopped fragment.
        categorySuperQuizListPresenter.onStop();
        superQuizDetailsPresenter.onStop();

        if (superQuizAdapter != null) {
            superQuizAdapter.cancelRequestMedia();
        }
    }

    /**
     * Collects filter ids from shared preferences and passes them to the list presenter.
     */
    private void loadCategoryList() {

        List<Integer> themesIdList = new ArrayList<>();
        Integer optionId = null;

        // A negative stored value means unset: the option id stays null and that language is left
        // out. Example: first language 3 and second -1 give the list [3].
        if (SharedPrefUtils.getOptionId(getContext()) >= 0) {
            optionId = SharedPrefUtils.getOptionId(getContext());
        }

        if (SharedPrefUtils.getFirstLanguageId(getContext()) >= 0) {
            themesIdList.add(SharedPrefUtils.getFirstLanguageId(getContext()));
        }

        if (SharedPrefUtils.getSecondLanguageId(getContext()) >= 0) {
            themesIdList.add(SharedPrefUtils.getSecondLanguageId(getContext()));
        }

        categorySuperQuizListPresenter.initialize(this,
                ((BApplication) getActivity().getApplication()).getUserExamenId(),
                SharedPrefUtils.getIdDataBase(getContext()),
                themesIdList,
                SharedPrefUtils.getSpecialityListId(getContext()),
                optionId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        categorySuperQuizListPresenter.onDestroy();
        superQuizDetailsPresenter.onDestroy();

        // clear() disposes the pending premium checks but leaves the container usable.
        compositeDisposable.clear();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void showError(String message) {
        // Shown on the activity's content root; requireActivity throws if the fragment is
        // detached.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // The spinner only replaces an empty grid; a refresh over an existing list keeps the items
        // and the start button on screen.
        if(superQuizAdapter.getItemCount() == 0) {
            fab.hide();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void renderSuperQuiz(List<CategorySuperQuizItemModel> categorySuperQuizList) {
        if (categorySuperQuizList != null) {

            // The adapter receives the checked ids so restored selections show as checked.
            superQuizAdapter.setSuperQuizList(categorySuperQuizList, categoryChecked);

            // Non-super types need exactly one checked category and super quizzes at least two.
            // Example: a super quiz with only [5] checked hides the button, [5, 9] shows it.
            if (this.type != TrainingQuizType.SUPER && categoryChecked.size() == 1) {
                fab.show();
            } else if (this.type == TrainingQuizType.SUPER && categoryChecked.size() >= 2) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }

    @Override
    public void newNavigation(Navigation navigation) {

    }

    @Override
    public void onCheckedSuperQuiz(CategorySuperQuizItemModel superQuizItemModel, boolean isChecked) {
        // Integer.valueOf forces remove(Object) rather than remove(int index); removing first,
        // then adding only when checked, keeps each id at most once.
        categoryChecked.remove(Integer.valueOf(superQuizItemModel.getId()));

        if (isChecked) {
            categoryChecked.add(superQuizItemModel.getId());
        }

        // Unlike renderSuperQuiz, non-super types show the button on any check without counting.
        // Example (super): [4] plus checking 7 gives [4, 7] and shows it; unchecking 4 leaves [7]
        // and hides it.
        if (this.type != TrainingQuizType.SUPER && isChecked) {
            fab.show();
        } else if (this.type == TrainingQuizType.SUPER && categoryChecked.size() >= 2) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    private void checkPremiumAccess() {
        // When premium is disabled in the app configuration every user starts directly.
        if (AppConfig.Companion.enablePremium()) {
            IsPremium isPremium = new IsPremium(((BApplication) getActivity().getApplication()).getUserRepository());

            Single<Boolean> single = isPremium.buildUseCaseSingle();
            // The lookup runs on the io scheduler and results come back on the main thread, where
            // the dialog or activity is started.
            single.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(final Disposable disposable) {
                            CategorySuperQuizListFragment.this.compositeDisposable.add(disposable);
                        }

                        @Override
                        public void onSuccess(final Boolean isPremium) {
                            if (isPremium) {
                                startQuiz();
                            } else {
                                createDialogPremiumAccessQuiz();
                            }
                        }

                        // On failure the error is only logged: no quiz starts and no dialog
                        // appears.
                        @Override
                        public void onError(final Throwable e) {
                            LogUtils.log(TAG, e);
                        }
                    });
        } else {
            startQuiz();
        }
    }

    private void startQuiz() {
        if (getActivity() != null) {

            String nameStartBreakdown = "";

            // Logs one analytics event per checked category, formatting the type's pattern with
            // the category name; items in the adapter that are not checked log nothing.
            for (CategorySuperQuizItemModel itemSelected : superQuizAdapter.getSuperQuizList()) {
                switch (type) {
                    case CLASSIC:
                        nameStartBreakdown = "ClassicQuiz_%1$s";
                        break;
                    case SUPER:
                        nameStartBreakdown = "SuperQuiz_%1$s";
                        break;
                    case KILL:
                        nameStartBreakdown = "MortSubite_%1$s";
                        break;
                    default:
                        nameStartBreakdown = "";
                        break;
                }

                for (int itemCheckedId : categoryChecked) {
                    if (itemSelected.getId() == itemCheckedId) {
                        BApplication.getAnalyticsEngine().logEvent(String.format(nameStartBreakdown,
                                itemSelected.getName()));
                    }
                }
            }

            // Example: progress 2 gives 60, and a super quiz then logs SuperQuiz_Debut with
            // questions_60.
            int nbQuestionsSelected = nbQuestions(seekBar.getProgress());

            switch (type) {
                case CLASSIC:
                    nameStartBreakdown = "ClassicQuiz_Debut";
                    break;
                case SUPER:
                    nameStartBreakdown = "SuperQuiz_Debut";
                    break;
                case KILL:
                    nameStartBreakdown = "MortSubite_Debut";
                    break;
                default:
                    nameStartBreakdown = "";
                    break;
            }

            BApplication.getAnalyticsEngine().logEvent(
                    nameStartBreakdown,
                    String.format("questions_%1$s", nbQuestionsSelected));

            // The quiz activity receives the type, the checked ids and the question count; its
            // result returns through onActivityResult.
            Bundle bundle = SuperQuizActivity.buildBundle(type, categoryChecked, nbQuestionsSelected);

            Intent intent = new Intent(getContext(), SuperQuizActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SUPER_QUIZ);
        }
    }

    private void continueQuiz() {
        if (getActivity() != null) {
            dismissDialog(AlertDialogFragment.TAG);

            // Resumes from the current question of the model saved by renderSuperQuiz, which is
            // set before the dialog that leads here is shown.
            Bundle bundle = SuperQuizActivity.buildBundle(type, superQuizModel.getCurrentQuestionId());

            Intent intent = new Intent(getContext(), SuperQuizActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SUPER_QUIZ);
        }
    }

    private void createDialogPremiumAccessQuiz() {
        // Shown through the child fragment manager so the dialog's parent is this fragment and its
        // buttons reach onClickPremiumAccess or onClickLaterPremiumAccess. The single string goes
        // into the dialog's description, not its title.
        PremiumAccessDialogFragment.newInstance(
                DIALOG_PREMIUM_ACCESS_QUIZ,
                getString(R.string.dialog_premium_access)
        ).show(getChildFragmentManager(), PremiumAccessDialogFragment.TAG);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Replaces the list built in the field initializer with the saved one; this runs
            // before onStart, so the first render already sees the restored ids.
            categoryChecked = savedInstanceState.getIntegerArrayList(STATE_CATEGORY_ID_SELECTED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the in-progress model and the checked ids, the two pieces of state rebuilt in
        // onCreate and onViewStateRestored.
        outState.putParcelable(STATE_SUPER_QUIZ, superQuizModel);
        outState.putIntegerArrayList(STATE_CATEGORY_ID_SELECTED, categoryChecked);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SUPER_QUIZ) {
            // Set for any result, including cancel, so returning never retriggers the in-progress
            // dialog.
            checkSuperQuizStart = false;

            // A quiz that finished OK clears the selection, so the next render hides the start
            // button.
            if (resultCode == Activity.RESULT_OK) {
                categoryChecked.clear();
            }
        }
    }

    @Override
    public void renderSuperQuiz(SuperQuizModel superQuizModel) {
        this.superQuizModel = superQuizModel;

        // Only a quiz in progress prompts the user; other statuses are just stored.
        if (superQuizModel.getStatus() == Status.PROGRESS) {
            createDialogQuizStarted();
        }
    }

    private void dismissDialog(final String targetTag) {
        Fragment dialog = getChildFragmentManager().findFragmentByTag(targetTag);

        // The dialog is only dismissed when it exists, is a DialogFragment and this fragment is
        // visible; otherwise nothing happens.
        if (dialog instanceof DialogFragment && isVisible()) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    private void createDialogQuizStarted() {
        // Shown through the child fragment manager so the answer comes back through onClickAlert.
        AlertDialogFragment.newInstance(
                DIALOG_START,
                getString(R.string.quiz_started),
                getString(R.string.continue_quiz)
        ).show(getChildFragmentManager(), AlertDialogFragment.TAG);
    }

    @Override
    public void onClickAlert(int target, int which) {
        // 1 is the "continue" choice; any other choice closes the dialog
        if (which != AlertDialogFragment.RESULT_POSITIVE) {
            dismissDialog(AlertDialogFragment.TAG);
        } else {
            continueQuiz();
        }
    }

    @Override
    public void onClickPremiumAccess(int target) {
        // Logs the tap, closes the prompt and opens the premium screen; the quiz is not started
        // from here.
        BApplication.getAnalyticsEngine().logEvent("Quiz_Clic_Devenir_Premium");
        dismissDialog(PremiumAccessDialogFragment.TAG);
        startActivity(PremiumActivity.Companion.buildIntent(requireContext()));
    }

    @Override
    public void onClickLaterPremiumAccess(int target) {
        dismissDialog(PremiumAccessDialogFragment.TAG);
    }

    /**
     * Example: progress 0, 1, 2 and 3 give 20, 40, 60 and 80 questions.
     */
    private int nbQuestions(int progress) {
        return (progress * STEP_QUESTIONS) + MIN_QUESTIONS;
    }
}
