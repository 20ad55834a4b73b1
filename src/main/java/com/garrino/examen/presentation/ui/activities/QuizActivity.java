/*
 * Runs one stored quiz question by question, hosting a fragment per question and a result fragment
 * at the end. onCreate restores position, validation and score flags, reads the launch extras from
 * buildBundle and builds the presenter. onStart either shows an ad first or goes straight to
 * startOrResumeQuiz, which hands this activity to the presenter so that renderQuestionList
 * receives the questions. Each question's fragment reports through the QuestionEventListener
 * callbacks, which toggle the floating button between validate and next. Position changes are
 * persisted through use cases run on the io scheduler, and isStart gates the UI work to the
 * started window.
 */
package com.garrino.examen.presentation.ui.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.quiz.interactors.AddScore;
import com.garrino.examen.domain.quiz.interactors.DeleteCurrentState;
import com.garrino.examen.domain.quiz.interactors.GetQuestionList;
import com.garrino.examen.domain.quiz.interactors.SetCurrentQuestionId;
import com.garrino.examen.domain.quiz.interactors.SetEndStatus;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.examen.domain.rating.RatingCheck;
import com.garrino.examen.domain.rating.interactor.CanRatingDisplay;
import com.garrino.examen.engine.AdEngine;
import com.garrino.examen.engine.OnAdListener;
import com.garrino.examen.presentation.model.learning.QuestionItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionItemModelMapper;
import com.garrino.examen.presentation.presenter.QuestionListPresenter;
import com.garrino.examen.presentation.ui.fragments.dialogs.RatingDialogFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.QuizResultFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.answer.QuestionAnswer;
import com.garrino.examen.presentation.ui.fragments.quiz.answer.QuestionAnswerFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.answer.QuestionAnswerFreeTextFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.answer.QuestionAnswerMissingTextFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.answer.QuestionAnswerSelectableFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.answer.QuestionEventListener;
import com.garrino.examen.presentation.view.QuestionListView;
import com.garrino.examen.utils.FragmentUtils;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.PutSingleObserver;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.learning.core.data.common.QuizType;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public class QuizActivity extends AppCompatActivity implements QuestionListView, QuestionEventListener, OnAdListener {

    private final static String STATE_DISPLAY_SCORE = "DISPLAY_SCORE";
    private static final String TAG = QuizActivity.class.getSimpleName();
    private static final String CURRENT_QUESTION_TAG = "CURRENT_QUESTION_TAG";
    private static final String STATE_CURRENT_QUESTION_POSITION = "STATE_CURRENT_QUESTION_POSITION";
    private static final String STATE_QUESTION_VALIDATE = "STATE_QUESTION_VALIDATE";
    private static final String KEY_QUIZ_ID = "QUIZ_ID";
    private static final String KEY_QUESTION_ID = "QUESTION_ID";
    private static final String KEY_NAME = "NAME";
    private static final String KEY_CATEGORY_ID = "CATEGORY_ID";
    private static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";
    private static final String KEY_SUBJECT_ID = "SUBJECT_ID";
    private static final String KEY_SUBJECT_NAME = "SUBJECT_NAME";
    private static final String KEY_DISPLAY_SCORE = "DISPLAY_SCORE";
    /**
     * Holds only the delete-state subscription from startOrResumeQuiz; onStop clears it so a
     * pending result cannot start the presenter after the activity stops.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Created only on a fresh launch, so a recreated activity never shows the ad again; onCloseAd
     * and onDestroy release it and set it to null.
     */
    private AdEngine adEngine;
    private int quizId;
    private int currentQuestionId;
    private String quizName;
    private int categoryId;
    private String categoryName;
    private int subjectId;
    private String subjectName;
    /**
     * Index into questionItemModelList; -1 means no position chosen yet, which renderQuestionList
     * resolves from currentQuestionId or falls back to 0.
     */
    private int currentQuestionPosition = -1;
    /**
     * True once the current question has been validated, so the next button click advances instead
     * of validating again; reset by displayNextQuestion and saved across recreation.
     */
    private boolean isValidated;
    /**
     * Answer validity reported by a fragment, kept so it can be replayed through onQuestionDisplay
     * when an existing question fragment is reused.
     */
    private boolean canGoNextQuestion;
    /**
     * True between onStart/onResume and onSaveInstanceState; button clicks and question display
     * are ignored while false, so no fragment transaction is committed after the state is saved.
     */
    private boolean isStart = false;
    private QuestionListPresenter questionListPresenter;
    private List<QuestionItemModel> questionItemModelList;
    private FloatingActionButton nextStepQuiz;
    private ProgressBar loadingView;
    //quiz info view
    private TextView quizNameView;
    private TextView quizPositionView;
    private ProgressBar quizProgress;
    private ObjectAnimator progressAnimation;
    private View infoView;
    /**
     * Once true, renderQuestionList shows the result fragment instead of a question; it survives
     * recreation and can also be forced by the launch extras.
     */
    private boolean displayScore = false;

    /**
     * Every overload delegates to the eight-argument form, filling absent ids with -1, the subject
     * name with null and displayScore with false.
     */
    public static Bundle buildBundle(int quizId, String name, int categoryId, String categoryName) {
        return buildBundle(quizId, -1, name, categoryId, categoryName, -1, null, false);
    }

    public static Bundle buildBundle(int quizId, String name, String categoryName) {
        return buildBundle(quizId, -1, name, -1, categoryName, -1, null, false);
    }

    public static Bundle buildBundle(int quizId, String name, int categoryId, String categoryName, int subjectId, String subjectName) {
        return buildBundle(quizId, -1, name, categoryId, categoryName, subjectId, subjectName, false);
    }

    public static Bundle buildBundle(int quizId, int questionId, String name, int categoryId, String categoryName) {
        return buildBundle(quizId, questionId, name, categoryId, categoryName, -1, null, false);
    }

    public static Bundle buildBundle(int quizId, int questionId, String name, String categoryName) {
        return buildBundle(quizId, questionId, name, -1, categoryName, -1, null, false);
    }

    public static Bundle buildBundle(int quizId, int questionId, String name, int categoryId, String categoryName, int subjectId, String subjectName) {
        return buildBundle(quizId, questionId, name, categoryId, categoryName, subjectId, subjectName, false);
    }

    public static Bundle buildBundle(int quizId, String name, String categoryName, boolean displayScore) {
        return buildBundle(quizId, -1, name, -1, categoryName, -1, null, displayScore);
    }

    public static Bundle buildBundle(int quizId, String name, int categoryId, String categoryName, int subjectId, String subjectName, boolean displayScore) {
        return buildBundle(quizId, -1, name, categoryId, categoryName, subjectId, subjectName, displayScore);
    }

    /**
     * Writes every key onCreate reads, so a bundle from any overload fully defines the launch; a
     * questionId other than -1 makes the quiz open at that question.
     */
    public static Bundle buildBundle(int quizId, int questionId, String name, int categoryId, String categoryName, int subjectId, String subjectName, boolean displayScore) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_QUIZ_ID, quizId);
        bundle.putInt(KEY_QUESTION_ID, questionId);
        bundle.putString(KEY_NAME, name);
        bundle.putInt(KEY_CATEGORY_ID, categoryId);
        bundle.putString(KEY_CATEGORY_NAME, categoryName);
        bundle.putInt(KEY_SUBJECT_ID, subjectId);
        bundle.putString(KEY_SUBJECT_NAME, subjectName);
        bundle.putBoolean(KEY_DISPLAY_SCORE, displayScore);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView below for the dark or light style to apply
        // to the inflated layout.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }

        // On recreation the saved position, validation and score flags are restored instead of
        // starting an ad.
        if (savedInstanceState == null) {
            adEngine = new AdEngine(this, this);
        } else {
            currentQuestionPosition = savedInstanceState.getInt(STATE_CURRENT_QUESTION_POSITION);
            isValidated = savedInstanceState.getBoolean(STATE_QUESTION_VALIDATE);
            displayScore = savedInstanceState.getBoolean(STATE_DISPLAY_SCORE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                quizId = bundle.getInt(KEY_QUIZ_ID, -1);
                currentQuestionId = bundle.getInt(KEY_QUESTION_ID, -1);
                quizName = bundle.getString(KEY_NAME);
                categoryId = bundle.getInt(KEY_CATEGORY_ID);
                categoryName = bundle.getString(KEY_CATEGORY_NAME);
                subjectId = bundle.getInt(KEY_SUBJECT_ID);
                subjectName = bundle.getString(KEY_SUBJECT_NAME);
                // OR-ing keeps a score screen that was already showing before recreation even when
                // the launch extras say false.
                displayScore = displayScore || bundle.getBoolean(KEY_DISPLAY_SCORE);
            }
        }

        setContentView(R.layout.include_quiz);

        bindView();
        fillView();

        // The presenter is only built here; it loads nothing until startOrResumeQuiz calls
        // initialize.
        QuizRepository quizRepository = ((BApplication) getApplication()).getQuizRepository();
        GetQuestionList getQuestionList = new GetQuestionList(quizRepository);
        QuestionItemModelMapper mapper = new QuestionItemModelMapper();
        questionListPresenter = new QuestionListPresenter(getQuestionList, mapper);
    }

    /**
     * An empty list counts as not loaded, so onStart would request it again and the button
     * callbacks stay inactive.
     */
    private boolean isQuestionListLoad() {
        return questionItemModelList != null && !questionItemModelList.isEmpty();
    }

    @Override
    public void renderQuestionList(Collection<QuestionItemModel> questionItemModels) {
        // The cast assumes the presenter delivers a List; a position index is needed below.
        questionItemModelList = (List<QuestionItemModel>) questionItemModels;


        // Only used when no saved position exists: indexOf compares against a model built from the
        // requested id, and yields -1 when the question is absent, which the next check turns into
        // 0.
        if (currentQuestionPosition < 0 && currentQuestionId >= 0) {
            currentQuestionPosition = questionItemModelList.indexOf(new QuestionItemModel(currentQuestionId));
        }
        if (currentQuestionPosition < 0) {
            currentQuestionPosition = 0;
        }

        // A saved position equal to the list size, for example 10 of 10 after the last question,
        // lands in the else branch and shows the score.
        if (currentQuestionPosition < questionItemModelList.size() && !displayScore) {
            QuestionItemModel questionItemModel = questionItemModelList.get(currentQuestionPosition);
            // Persists the question being shown so a later resume can find the stored state.
            setCurrentQuestionId(questionItemModel.getId());
            displayQuizQuestion(questionItemModel);
            infoView.setVisibility(View.VISIBLE);
        } else {
            displayScore();
        }
    }

    private void fillView() {
        // The button starts disabled and hidden until a question fragment reports through
        // onQuestionDisplay or onClickSubQuestionAnswer.
        nextStepQuiz.setEnabled(false);
        nextStepQuiz.hide();
        nextStepQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStart) {
                    onClickNextStepQuiz();
                }
            }
        });
    }

    @Override
    public void showError(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show();
    }

    /**
     * First click on a question asks its fragment to validate, which is expected to answer with
     * onSubQuestionValidated; the next click then moves on.
     */
    private void onClickNextStepQuiz() {
        if (isValidated) {
            displayNextQuestion();
        } else {
            QuestionAnswer questionAnswer = getCurrentQuestionFragment();
            if (questionAnswer != null) {
                questionAnswer.validateQuestion(true);
            }
        }
    }

    private void displayQuizQuestion(QuestionItemModel questionItemModel) {
        // Without a loaded list or outside the started window nothing is shown, leaving
        // currentQuestionId unchanged.
        if (isQuestionListLoad() && isStart) {
            // A question restored as already validated gets the next icon straight away.
            if (isValidated) {
                nextStepQuiz.hide();
                nextStepQuiz.setImageResource(R.drawable.ic_next);
                nextStepQuiz.show();
            }
            currentQuestionId = questionItemModel.getId();
            FragmentManager fragmentManager = getSupportFragmentManager();
            // After recreation the fragment manager may already hold this question's fragment
            // under its tag; in that case no new fragment is made and the stored validity is
            // replayed instead.
            if (fragmentManager.findFragmentByTag(CURRENT_QUESTION_TAG + currentQuestionId) == null) {
                nextStepQuiz.setEnabled(false);
                // The validate icon is swapped in only once the button is hidden, so the icon
                // change is not visible during the animation.
                nextStepQuiz.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        super.onHidden(fab);
                        nextStepQuiz.setImageResource(R.drawable.ic_validate);
                    }
                });

                QuestionAnswerFragment questionFragment = null;
                // Both selectable types share one fragment; each fragment receives the quiz,
                // question and position so it can load and report on its own question.
                switch (questionItemModel.getType()) {
                    case FREE_TEXT:
                        questionFragment = QuestionAnswerFreeTextFragment.newInstance(categoryName, QuizType.STORED, quizId, quizName, currentQuestionId, currentQuestionPosition, subjectId, subjectName);
                        break;
                    case SELECTABLE_ALL:
                    case SELECTABLE_SINGLE:
                        questionFragment = QuestionAnswerSelectableFragment.newInstance(categoryName, QuizType.STORED, quizId, quizName, currentQuestionId, currentQuestionPosition, subjectId, subjectName);
                        break;
                    case MISSING_WORD:
                        questionFragment = QuestionAnswerMissingTextFragment.newInstance(categoryName, QuizType.STORED, quizId, quizName, currentQuestionId, currentQuestionPosition, subjectId, subjectName);
                        break;
                    default:
                        break;
                }
                // The tag includes the question id so getCurrentQuestionFragment and the reuse
                // check above can find exactly this fragment.
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragmentContainer, questionFragment, CURRENT_QUESTION_TAG + currentQuestionId)
                        .commit();
            } else {
                onQuestionDisplay(quizName, canGoNextQuestion);
            }
            updateInfoQuiz();
        }
    }

    /**
     * Advances one position; moving past the last question marks the quiz ended, records the score
     * and shows the result fragment instead.
     */
    private void displayNextQuestion() {
        if (isQuestionListLoad() && isStart) {
            isValidated = false;
            // Pre-increment: from position 4 in a list of 5 this becomes 5, which is not below the
            // size, so the end branch runs.
            if (++currentQuestionPosition < questionItemModelList.size()) {
                QuestionItemModel questionItemModel = questionItemModelList.get(currentQuestionPosition);
                setCurrentQuestionId(questionItemModel.getId());
                displayQuizQuestion(questionItemModel);
            } else {
                setEndStatus();
                setAddScore();
                displayScore();
            }
        }
    }

    @Override
    public void onQuestionResult(boolean isAnswerValid) {

    }

    /**
     * Looks up the fragment by the tag built from currentQuestionId, so it returns null if the id
     * changed before the fragment was added.
     */
    private QuestionAnswer getCurrentQuestionFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return (QuestionAnswer) fragmentManager.findFragmentByTag(CURRENT_QUESTION_TAG + currentQuestionId);
    }

    @Override
    public void showLoading() {
        // Tints the indeterminate spinner with the accent colour before showing it.
        loadingView.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void bindView() {
        this.loadingView = findViewById(com.garrino.bac.s.R.id.loading);
        this.nextStepQuiz = findViewById(R.id.next_question);
        this.quizNameView = findViewById(R.id.quiz_name);
        this.quizPositionView = findViewById(R.id.quiz_position);
        this.quizProgress = findViewById(R.id.quiz_progress);
        this.infoView = findViewById(R.id.quiz_info_container);
    }

    /**
     * A launch with no question id, no saved position and no score screen is a new attempt, so any
     * stored progress is deleted first and the questions are loaded only after that succeeds.
     */
    private void startOrResumeQuiz() {
        if (currentQuestionId < 0 && currentQuestionPosition < 0 && !displayScore) {
            // Quiz not start, delete current state if state exist
            DeleteCurrentState deleteCurrentStateUseCase = new DeleteCurrentState(((BApplication) getApplication()).getQuizRepository());
            deleteCurrentStateUseCase
                    .buildUseCaseSingle(((BApplication) getApplication()).getUserExamenId(), QuizType.STORED, quizId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // Loading waits for the deletion to succeed; on failure the error is
                            // only logged and no questions are loaded.
                            questionListPresenter.initialize(QuizActivity.this, ((BApplication) getApplication()).getUserExamenId(), QuizType.STORED, quizId);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log(TAG, e);
                        }
                    });
        } else {
            // Quiz start or state exists, resume quiz
            questionListPresenter.initialize(QuizActivity.this, ((BApplication) getApplication()).getUserExamenId(), QuizType.STORED, quizId);
        }
    }

    @Override
    public void onQuestionDisplay(String questionTitle, boolean isAnswerValide) {
        // Called by a question fragment when shown; before the list is loaded only the validity is
        // kept, for displayQuizQuestion to replay later.
        if (isQuestionListLoad()) {
            quizNameView.setText(questionTitle);
            nextStepQuiz.setEnabled(true);
            if (isAnswerValide) {
                nextStepQuiz.show();
            } else {
                nextStepQuiz.hide();
            }
        } else {
            canGoNextQuestion = isAnswerValide;
        }
    }

    @Override
    public void onClickSubQuestionAnswer(boolean isAnswerValide) {
        // Live answer changes show and enable the button only while the answer is valid; the
        // validity is stored whatever the load state.
        if (isQuestionListLoad()) {
            if (isAnswerValide) {
                nextStepQuiz.setEnabled(true);
                nextStepQuiz.show();
            } else {
                nextStepQuiz.setEnabled(false);
                nextStepQuiz.hide();
            }
        }
        canGoNextQuestion = isAnswerValide;
    }

    /**
     * Marks the question validated and swaps the button to the next icon, so the next click calls
     * displayNextQuestion.
     */
    @Override
    public void onSubQuestionValidated() {
        isValidated = true;
        nextStepQuiz.hide();
        nextStepQuiz.setImageResource(R.drawable.ic_next);
        nextStepQuiz.show();
    }

    private void updateInfoQuiz() {
        quizNameView.setText(quizName);
        // Display is one-based: position 0 of 12 questions is shown as 1 and 12.
        int currentQuestionDisplayItem = currentQuestionPosition + 1;
        quizPositionView.setText(getString(R.string.quiz_position, currentQuestionDisplayItem, questionItemModelList.size()));
        updateProgress();
    }

    private void updateProgress() {
        final int MAX_PROGRESS = 100000;
        quizProgress.setMax(MAX_PROGRESS);
        // Progress counts completed questions: position 3 of 10 gives 3 * 100000 / 10 = 30000, so
        // the bar is only full after the score screen.
        int newProgress = currentQuestionPosition * MAX_PROGRESS / questionItemModelList.size();
        // Cancelling the running animation keeps two animations from fighting over the bar when
        // questions change quickly.
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }
        progressAnimation = ObjectAnimator.ofInt(quizProgress, "progress", newProgress);
        progressAnimation.setDuration(500); // 0.5 second
        progressAnimation.setInterpolator(new DecelerateInterpolator());
        progressAnimation.start();
    }

    /**
     * Sets the flag first so a later renderQuestionList or recreation keeps the score screen; the
     * tag check prevents adding a second result fragment.
     */
    private void displayScore() {
        displayScore = true;
        nextStepQuiz.hide();

        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.findFragmentByTag(QuizResultFragment.TAG) == null) {
            QuizResultFragment questionResultFragment = QuizResultFragment.newInstance(categoryId, categoryName, quizId, quizName, subjectId, subjectName);
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, questionResultFragment, QuizResultFragment.TAG)
                    .commit();
        }
        infoView.setVisibility(View.GONE);
    }

    /**
     * Results go to PutSingleObserver, with nothing tied to the activity lifecycle.
     */
    private void setEndStatus() {
        SetEndStatus setStateCurrentQuestionUseCase = new SetEndStatus(((BApplication) getApplication()).getQuizRepository());
        setStateCurrentQuestionUseCase
                .buildUseCaseSingle(((BApplication) getApplication()).getUserExamenId(), QuizType.STORED, quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PutSingleObserver());
    }

    private void setAddScore() {
        AddScore addScoreUseCase = new AddScore(((BApplication) getApplication()).getQuizRepository());
        addScoreUseCase
                .buildUseCaseSingle(((BApplication) getApplication()).getUserExamenId(), quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PutSingleObserver());
    }

    /**
     * The parameter shadows the field; only the repository is updated here, and
     * displayQuizQuestion sets the field.
     */
    private void setCurrentQuestionId(int currentQuestionId) {
        SetCurrentQuestionId setCurrentQuestionIdUseCase = new SetCurrentQuestionId(((BApplication) getApplication()).getQuizRepository());
        setCurrentQuestionIdUseCase
                .buildUseCaseSingle(((BApplication) getApplication()).getUserExamenId(), QuizType.STORED, quizId, currentQuestionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PutSingleObserver());
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStart = true;

        // When questions are already loaded, returning to the activity does nothing more;
        // otherwise an initialised ad engine delays the start until onCloseAd.
        if (!isQuestionListLoad()) {
            if (adEngine != null && adEngine.isInit()) {
                adEngine.loadAd(false);
            } else {
                startOrResumeQuiz();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStart = true;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Cleared before saving so button clicks and question display stop once fragment state is
        // saved.
        isStart = false;
        outState.putInt(STATE_CURRENT_QUESTION_POSITION, currentQuestionPosition);
        outState.putBoolean(STATE_QUESTION_VALIDATE, isValidated);
        outState.putBoolean(KEY_DISPLAY_SCORE, displayScore);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        if (adEngine != null) {
            adEngine.onStop();
        }
        // clear disposes the pending subscription but keeps the container usable for the next
        // onStart.
        compositeDisposable.clear();
        questionListPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (adEngine != null) {
            adEngine.onDestroy();
        }
        adEngine = null;
        questionListPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The close event is logged only when leaving before the score screen.
        if (!displayScore) {
            BApplication.getAnalyticsEngine().logEvent("clic_close_quizz");
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // From the result screen, back may show a rating dialog instead of leaving; the close
        // event is logged either way unless the score was shown.
        Fragment oldFragment = FragmentUtils.getOldFragment(this);
        CanRatingDisplay canRatingDisplayInteractor = new CanRatingDisplay(((BApplication) getApplication()).getRatingRepository());
        if (oldFragment instanceof QuizResultFragment && canRatingDisplayInteractor.buildUseCase(RatingCheck.QUIZ)) {
            RatingDialogFragment ratingDialogFragment = RatingDialogFragment.Companion.newInstance(true);
            ratingDialogFragment.show(getSupportFragmentManager(), "RatingDialogFragment");
        } else {
            super.onBackPressed();
        }
        if (!displayScore) {
            BApplication.getAnalyticsEngine().logEvent("clic_close_quizz");
        }
    }

    @Override
    public void onCloseAd() {
        startOrResumeQuiz();
        adEngine.onDestroy();
        adEngine = null;
    }
}
