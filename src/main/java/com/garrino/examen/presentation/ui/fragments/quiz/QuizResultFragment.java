/*
 * Shows the outcome of a finished quiz: a score header with an animated arc, per-question results
 * in a tabbed pager, and buttons to restart the quiz or open the next one. onCreate reads the
 * arguments either as a stored quiz (category, quiz and subject ids and names) or as a training
 * quiz type whose id and title come from the enum, then builds two presenters. onStart asks the
 * result presenter for the score and the next presenter whether a next quiz exists; they answer
 * through renderQuizResult, isQuizNext and renderQuiz. Going to the next quiz passes an access
 * check that may show a sign-in dialog, run authentication and check again. Launching any quiz
 * starts QuizActivity and finishes the current activity.
 */
package com.garrino.examen.presentation.ui.fragments.quiz;

import android.accounts.OperationCanceledException;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.data.entity.mapper.QuizResultModelMapper;
import com.garrino.examen.domain.category.interactors.GetQuizNextUseCase;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.quiz.interactors.GetDetails;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.examen.domain.userprofile.User;
import com.garrino.examen.domain.userprofile.interactors.Authenticate;
import com.garrino.examen.domain.userprofile.interactors.IsConnected;
import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.model.learning.QuizResultModel;
import com.garrino.examen.presentation.model.learning.mapper.QuizItemModelMapper;
import com.garrino.examen.presentation.presenter.QuizNextPresenter;
import com.garrino.examen.presentation.presenter.QuizResultPresenter;
import com.garrino.examen.presentation.ui.activities.QuizActivity;
import com.garrino.examen.presentation.ui.adapters.QuestionResultPagerAdapter;
import com.garrino.examen.presentation.ui.fragments.BaseFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.ConnectedAccessDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.TrainingQuizType;
import com.garrino.examen.presentation.ui.view.ArcProgressView;
import com.garrino.examen.presentation.view.QuizNextView;
import com.garrino.examen.presentation.view.QuizResultView;
import com.garrino.examen.utils.AppConfig;
import com.garrino.examen.utils.LogUtils;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

/**
 * Besides the two presenter views, it listens to the connect dialog's sign-up and sign-in buttons.
 */
public class QuizResultFragment extends BaseFragment implements QuizResultView, QuizNextView, ConnectedAccessDialogFragment.ConnectedAccessListener {

    public static final String TAG = QuizResultFragment.class.getSimpleName();

    /**
     * Argument keys. Their string values only have to agree between newInstance and onCreate, and
     * both use these constants.
     */
    private static final String KEY_QUIZ_ID = "QUIZ_ID";
    private static final String KEY_QUIZ_NAME = "QUIZ_NAME";
    private static final String KEY_QUIZ_TYPE = "QUIZ_TYPE";

    private static final String KEY_CATEGORY_ID = "CATGEORY_ID";
    private static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";

    private static final String KEY_SUBJECT_ID = "SUBJECT_ID";
    private static final String KEY_SUBJECT_NAME = "SUBJECT_NAME";

    private QuizResultPresenter quizResultPresenter;
    private QuizNextPresenter quizNextPresenter;
    private int quizId;
    private String quizName;
    private int categoryId;
    private String categoryName;
    private int subjectId;
    private String subjectName;
    /**
     * NONE means a stored quiz identified by the id fields below; any other value is a built-in
     * training quiz.
     */
    private TrainingQuizType quizType;

    /**
     * Its visibility also marks whether a result is loaded: onStart initializes the presenters
     * only while it is GONE, and renderQuizResult makes it VISIBLE, so a later onStart does not
     * reload.
     */
    private LinearLayout quizHeaderResult;
    private Button nextQuizButton;
    private Button restartQuizButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ArcProgressView resultProgressView;
    private TextView resultValueTV;
    private TextView resultTextTV;

    /**
     * Set by renderQuiz(QuizItemModel) from the next presenter; checkConnectedAccess does nothing
     * while it is null.
     */
    private QuizItemModel quizItemModel;

    /**
     * The quiz type is not put here, so onCreate reads the default ordinal 0 and takes the
     * stored-quiz branch only if that constant is NONE.
     */
    public static QuizResultFragment newInstance(int categoryId, String categoryName, int quizId, String quizName, int subjectId, String subjectName) {
        Bundle args = new Bundle();
        args.putInt(KEY_CATEGORY_ID, categoryId);
        args.putString(KEY_CATEGORY_NAME, categoryName);
        args.putInt(KEY_QUIZ_ID, quizId);
        args.putString(KEY_QUIZ_NAME, quizName);
        args.putInt(KEY_SUBJECT_ID, subjectId);
        args.putString(KEY_SUBJECT_NAME, subjectName);

        QuizResultFragment fragment = new QuizResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the enum ordinal is stored, so reordering the TrainingQuizType constants changes which
     * type an existing arguments bundle maps to.
     */
    public static QuizResultFragment newInstance(TrainingQuizType quizType) {
        Bundle args = new Bundle();
        args.putInt(KEY_QUIZ_TYPE, quizType.ordinal());

        QuizResultFragment fragment = new QuizResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            int quizTypeInt = bundle.getInt(KEY_QUIZ_TYPE, 0);
            // The ordinal indexes values() directly; an ordinal outside the enum throws.
            quizType = TrainingQuizType.values()[quizTypeInt];
            if(quizType == TrainingQuizType.NONE) {
                categoryId = bundle.getInt(KEY_CATEGORY_ID, -1);
                categoryName = bundle.getString(KEY_CATEGORY_NAME, "");
                quizId = bundle.getInt(KEY_QUIZ_ID, -1);
                quizName = bundle.getString(KEY_QUIZ_NAME);
                subjectId = bundle.getInt(KEY_SUBJECT_ID, -1);
                subjectName = bundle.getString(KEY_SUBJECT_NAME);
            } else {
                // Training quizzes take their id and title resource from the enum; the category
                // and subject fields keep their defaults (0 and null), so the toolbar title is
                // null for them.
                quizId = quizType.getId();
                quizName = getString(quizType.getStringId());
            }
        }

        // Training and stored quizzes are logged under different screen names.
        if (quizType != TrainingQuizType.NONE){
            BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Superquiz_resultat");
        } else{
            BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Bilan_Quiz");
        }

        // The repositories come from the application object, so the application must be a
        // BApplication and the fragment must be attached.
        QuizRepository quizRepository = ((BApplication) getActivity().getApplication())
                .getQuizRepository();
        GetDetails getQuizDetailsUseCase = new GetDetails(quizRepository);
        QuizResultModelMapper quizResultModelMapper = new QuizResultModelMapper();

        CategoryRepository categoryRepository = ((BApplication) getActivity().getApplication()).getCategoryRepository();
        GetQuizNextUseCase getQuizNextUseCase = new GetQuizNextUseCase(categoryRepository);
        QuizItemModelMapper quizItemModelMapper = new QuizItemModelMapper();


        // The presenters are only constructed here; they receive this view and their parameters
        // later, in onStart.
        quizResultPresenter = new QuizResultPresenter(getQuizDetailsUseCase, quizResultModelMapper);
        quizNextPresenter = new QuizNextPresenter(getQuizNextUseCase, quizItemModelMapper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        // bindView must run first because fillView, handleTitle and displayQuestionResult all use
        // the fields it sets.
        bindView(view);
        fillView();

        handleTitle(view);

        displayQuestionResult();

        return view;
    }

    private final View.OnClickListener onQuizNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guards against a click arriving before onCreate has built the presenter.
            if (quizNextPresenter != null) {
                quizNextPresenter.onQuizNextClicked();
            }
        }
    };

    private final View.OnClickListener onQuizRestartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relaunches the same quiz from the stored ids; fillView attaches this listener for
            // stored quizzes only.
            renderQuiz(quizId, quizName, categoryId, categoryName, subjectId, subjectName);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        if (quizHeaderResult != null && quizHeaderResult.getVisibility() == View.GONE) {
            // A stored quiz is fetched as QuizType.STORED and a training quiz as CUSTOM; the next
            // presenter gets categoryId, which is 0 for training quizzes.
            quizResultPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(),
                    quizType == TrainingQuizType.NONE ? QuizType.STORED : QuizType.CUSTOM, quizId);
            quizNextPresenter.initialize(this, ((BApplication) getActivity().getApplication()).getUserExamenId(), categoryId, quizId);
        }
    }

    private void bindView(View view) {
        resultProgressView = view.findViewById(R.id.result_progress);
        resultValueTV = view.findViewById(R.id.result_value);
        resultTextTV = view.findViewById(R.id.result_text);

        tabLayout = view.findViewById(R.id.slide_tabs);
        viewPager = view.findViewById(R.id.viewpager);

        quizHeaderResult = view.findViewById(R.id.quiz_header_container);

        nextQuizButton = view.findViewById(R.id.quiz_next);
        restartQuizButton = view.findViewById(R.id.quiz_restart);
    }

    private void fillView() {
        // Tabs are filled from the pager adapter; by default the TabLayout also refreshes when
        // displayQuestionResult later sets the adapter.
        tabLayout.setupWithViewPager(viewPager);

        nextQuizButton.setOnClickListener(onQuizNextClickListener);

        // Restart is hidden for training quizzes because its listener relaunches by the
        // stored-quiz ids.
        if(quizType != TrainingQuizType.NONE) {
            restartQuizButton.setVisibility(View.GONE);
        } else {
            restartQuizButton.setVisibility(View.VISIBLE);
            restartQuizButton.setOnClickListener(onQuizRestartClickListener);
        }
    }

    private void handleTitle(View view) {
        // Nothing is set up when the fragment is detached.
        if ( getActivity() == null) return;

        // Collapsing toolbar et toolbar

        final CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar);

        Toolbar toolbar = view.findViewById(com.garrino.bac.s.R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Je set le titre de la toolbar pour qu'il apparaisse quand la toolbar collapsing est en overlay
        toolbar.setTitle(categoryName);

        // Changer l'icone de la home dans la toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        // The back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // On écoute le scroll de l'appbar pour afficher le titre quand elle est presque repliée
        AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        // alphaFraction = (range - |offset|) / range runs from 1 when expanded to 0 when
        // collapsed. With range 400 and offset -360 it is 40/400 = 0.1, below 0.15, so the title
        // shows and its alpha is round(255 × (1 - 5 × 0.1)) = 128; at offset -400 the fraction is
        // 0 and the alpha 255. Above 0.15 the title is cleared.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alphaFraction;

                float range = appBarLayout.getTotalScrollRange();
                // A zero scroll range would divide by zero, so the fraction is fixed at 0.
                if (appBarLayout.getTotalScrollRange() == 0)
                    alphaFraction = 0;
                else
                    alphaFraction = (float) (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset)) / range;

                // on change l'opacité du titre de la toolbarcollapsing (blanc, donc l'alpha de la couleur blanche)
                if (alphaFraction < 0.15){  // je centre l'apparition du titre au centre
                    collapsingToolbarLayout.setTitle(categoryName);
                } else {
                    collapsingToolbarLayout.setTitle("");
                }
                collapsingToolbarLayout.setCollapsedTitleTextColor(
                        Color.argb(Math.round(Color.alpha(Color.WHITE) * (1-(5*alphaFraction))),
                                Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE)));
                // The expanded title stays transparent, so the title only ever shows in the
                // collapsed bar.
                collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
            }
        });
    }

    @Override
    public void renderQuizResult(QuizResultModel quizResultModel) {
        // Going through BigDecimal with stripTrailingZeros and toPlainString prints 8.0 as "8" and
        // 7.5 as "7.5"; toPlainString keeps 10 as "10" rather than the "1E+1" that
        // stripTrailingZeros alone would produce.
        BigDecimal currentScoreBigDecimal = new BigDecimal(quizResultModel.getCurrentScore());
        BigDecimal totalScoreBigDecimal = new BigDecimal(quizResultModel.getTotalScore());
        resultValueTV.setText(
                getString(R.string.score,
                        currentScoreBigDecimal.stripTrailingZeros().toPlainString(),
                        totalScoreBigDecimal.stripTrailingZeros().toPlainString()));

        // The arc and the verdict text both use current score over total score.
        displayProgressQuiz(quizResultModel.getCurrentScore() / quizResultModel.getTotalScore(), quizResultModel.getCurrentScore() >= quizResultModel.getPassScore());
        quizHeaderResult.setVisibility(View.VISIBLE);

        // The per-question tabs are hidden for KILL quizzes only.
        if (quizType == TrainingQuizType.KILL) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A positive ratio is animated over 750 ms; with one target value ObjectAnimator starts from
     * the view's current progress, so ArcProgressView needs a float "progress" setter and getter.
     */
    private void displayProgressQuiz(float sucessRatio, boolean isScorePass) {
        String scoreTitle;
        scoreTitle = getScoreTitleToDisplay(sucessRatio);

        resultTextTV.setText(scoreTitle);

        if (resultProgressView != null) {
            if (sucessRatio > 0) {
                ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(resultProgressView, "progress", sucessRatio);

                progressAnimation.setDuration(750);
                progressAnimation.setInterpolator(new LinearInterpolator());
                progressAnimation.start();
            } else {
                // Zero or negative ratios are set at once without animation.
                resultProgressView.setProgress((int) sucessRatio);
            }
        }

    }

    /**
     * Checks run from the highest band down and the first match wins: 1 or more gives quiz_1, 0.8
     * exactly gives quiz_80_1, 0.75 gives quiz_50_80, 0.3 gives quiz_0_50, and 0 gives quiz_0.
     */
    private String getScoreTitleToDisplay (float schoolRatio) {
        String scoreTitle;

        // algo pour déterminer la vraie note

        if(schoolRatio >= 1) {
            scoreTitle = getString(R.string.quiz_1);
        } else if (schoolRatio >= 0.8) {
            scoreTitle = getString(R.string.quiz_80_1);
        } else if (schoolRatio >= 0.5) {
            scoreTitle = getString(R.string.quiz_50_80);
        } else if (schoolRatio > 0) {
            scoreTitle = getString(R.string.quiz_0_50);
        } else {
            scoreTitle = getString(R.string.quiz_0);
        }
        return scoreTitle;
    }

    private void displayQuestionResult() {
        // Page fragments are nested under this fragment through the child manager; quizType and
        // quizId decide what the adapter shows.
        QuestionResultPagerAdapter questionResultPagerAdapter = new QuestionResultPagerAdapter(getChildFragmentManager(), getContext(), quizType, quizId);

        viewPager.setAdapter(questionResultPagerAdapter);
    }

    @Override
    public void showError(String message) {
        // requireActivity throws if the error arrives after the fragment is detached.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onStop() {
        // Only the result presenter is told about onStop.
        quizResultPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        quizResultPresenter.onDestroy();
        // clear() drops any pending authentication subscription but leaves the composite usable.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void isQuizNext(boolean b) {
        nextQuizButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void renderQuiz(QuizItemModel quizItemModel) {
        // A quiz that arrives after detaching is ignored.
        if (getActivity() == null) {
            return;
        }

        // Kept for startNextQuiz, which may run only after a later successful sign-in.
        this.quizItemModel = quizItemModel;

        checkConnectedAccess();
    }

    private void startNextQuiz() {
        String categoryName;
        // The sub-chapter name becomes the next quiz's category title; TextUtils.isEmpty treats
        // null as empty, so it falls back to the current category name.
        categoryName = TextUtils.isEmpty(quizItemModel.getCurrentSubChapterName()) ? this.categoryName : quizItemModel.getCurrentSubChapterName();
        renderQuiz(quizItemModel.getId(), quizItemModel.getName(),
                categoryId, categoryName, subjectId, subjectName);
    }

    /**
     * Finishing the host activity after starting QuizActivity keeps the results screen out of the
     * back stack.
     */
    private void renderQuiz(int quizId, String quizName, int categoryId, String categoryName, int subjectId, String subjectName) {
        if (getActivity() == null) {
            return;
        }

        Bundle bundle = QuizActivity.buildBundle(quizId, quizName, categoryId, categoryName, subjectId, subjectName);

        Intent intent = new Intent(getContext(), QuizActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Also called again after a successful sign-in, so connection is checked afresh. The next quiz
     * starts when the user is connected or access gating is off; otherwise the connect dialog
     * appears.
     */
    private void checkConnectedAccess() {
        if (quizItemModel != null) {
            IsConnected isConnected = new IsConnected(((BApplication) getActivity().getApplication()).getUserRepository());
            if (isConnected.buildUseCase() || !AppConfig.Companion.enableAccess()) {
                startNextQuiz();
            } else {
                createDialogConnected();
            }
        }
    }

    private void createDialogConnected() {
        ConnectedAccessDialogFragment dialog = ConnectedAccessDialogFragment.newInstance(
                getString(R.string.dialog_connected_access_nb_quiz)
        );
        // Shown under ConnectedAccessDialogFragment.TAG in the child manager so dismissDialog can
        // find it.
        dialog.show(getChildFragmentManager(), ConnectedAccessDialogFragment.TAG);
    }

    /**
     * Dismisses only when the tagged fragment is a DialogFragment and this fragment is visible;
     * otherwise the dialog is left as it is.
     */
    private void dismissDialog(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

        if (fragment instanceof DialogFragment) {
            if (isVisible()) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    @Override
    public void onClickConnectSignUp() {
        // The connect dialog is closed before authentication starts its own wait dialog.
        dismissDialog(ConnectedAccessDialogFragment.TAG);
        sign(AuthenticationType.REGISTER);
    }

    @Override
    public void onClickConnectSignIn() {
        dismissDialog(ConnectedAccessDialogFragment.TAG);
        sign(AuthenticationType.CONNECT);
    }

    /**
     * Shows a wait dialog, runs authentication, and handles the result on the main thread. The
     * subscription goes into compositeDisposable so onDestroy can drop it. Success closes the wait
     * dialog and re-runs the access check.
     */
    private void sign(AuthenticationType type) {
        createWaitDialog();
        Authenticate signInUseCase = new Authenticate(((BApplication) getActivity().getApplication()).getUserRepository());
        signInUseCase.buildUseCaseSingle(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<User>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(User user) {
                        // This literal must match the tag used in createWaitDialog.
                        dismissDialog("WaitDialogFragment");
                        checkConnectedAccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log(TAG, e);
                        handleErrorSignIn(e);
                    }
                });
    }

    private void createWaitDialog() {
        // Without a context the string lookup would fail, so no dialog is shown.
        if (getContext() == null) {
            return;
        }

        WaitDialogFragment dialog = WaitDialogFragment.Companion.newInstance(
                getString(R.string.authentication_login_dialog)
        );
        dialog.show(getChildFragmentManager(), "WaitDialogFragment");
    }

    /**
     * Initialized at construction even though it is declared here, so it exists before any
     * subscription adds to it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void handleErrorSignIn(Throwable throwable) {
        // A Snackbar appears only when the error has a cause other than
        // OperationCanceledException; an error with no cause shows nothing. The wait dialog is
        // dismissed in every case.
        if (throwable.getCause() != null && !(throwable.getCause() instanceof OperationCanceledException)) {
            if (getActivity() != null) {
                Snackbar.make(getActivity().findViewById(android.R.id.content),
                        getString(R.string.unavailable_connection),
                        Snackbar.LENGTH_LONG).show();
            }
        }

        dismissDialog("WaitDialogFragment");
    }

}
