/*
 * Runs a quiz session screen: it loads a list of questions through a presenter, shows one question
 * at a time in a fragment chosen by question type, and switches a floating button between a
 * validate step and a next step. Launch extras built by buildBundle pick the training type and
 * either a question id to resume at or a category list with a question count. Saved instance state
 * restores the position, the validation flag and the quiz name. onStart asks for the list when
 * none is held, and renderQuestionList then picks the starting position and shows that question or
 * the score. Each move stores the current question id through a repository use case on the io
 * scheduler, and answer fragments call back through the QuestionEventListener methods to show,
 * hide or switch the button.
 */
package com.garrino.examen.presentation.ui.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.question.interactors.SetAnswerList;
import com.garrino.examen.domain.quiz.interactors.DeleteCurrentState;
import com.garrino.examen.domain.quiz.interactors.GetQuestionList;
import com.garrino.examen.domain.quiz.interactors.SetCurrentQuestionId;
import com.garrino.examen.domain.quiz.interactors.SetEndStatus;
import com.garrino.examen.domain.quiz.repository.QuizRepository;
import com.garrino.examen.presentation.model.learning.QuestionItemModel;
import com.garrino.examen.presentation.model.learning.mapper.QuestionItemModelMapper;
import com.garrino.examen.presentation.presenter.QuestionListPresenter;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.TrainingQuizType;
import com.garrino.examen.presentation.ui.fragments.quiz.QuizResultFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.answer.QuestionAnswer;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Serves as the view for QuestionListPresenter, the listener for answer fragments and the listener
 * for its own alert dialogs, which it tells apart by the DIALOG_ ids.
 */
public class SuperQuizActivity extends BaseActivity implements QuestionListView,
        QuestionEventListener, AlertDialogFragment.AlertListener {

    private final static String TAG = SuperQuizActivity.class.getSimpleName();

    /**
     * Ids given to AlertDialogFragment and returned in onClickAlert: START finishes the activity,
     * ERROR advances, and NB_QUESTIONS only closes the dialog.
     */
    private static final int DIALOG_START = 1;
    private static final int DIALOG_ERROR = 2;
    private static final int DIALOG_NB_QUESTIONS = 3;

    /**
     * Keys for onSaveInstanceState. Only the position, the validation flag and the name are kept;
     * the question list is loaded again after a recreation.
     */
    private static final String STATE_CURRENT_QUESTION_POSITION = "STATE_CURRENT_QUESTION_POSITION";
    private static final String STATE_QUESTION_VALIDATE = "STATE_QUESTION_VALIDATE";
    private static final String STATE_QUIZ_NAME = "STATE_QUIZ_NAME";

    /**
     * Intent extra keys written by buildBundle and read back in extractedBundle.
     */
    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_QUESTION_ID = "QUESTION_ID";
    private static final String KEY_CATEGORY_ID_LIST = "QUIZ_ID_LIST";
    private static final String KEY_NB_QUESTION = "NB_QUESTION";

    /**
     * Prefix of each question fragment tag. The question id is appended so that a fragment already
     * shown for the same question is found and kept rather than replaced.
     */
    private static final String CURRENT_QUESTION_TAG = "CURRENT_QUESTION_TAG";

    /**
     * Holds only the DeleteCurrentState subscription and is cleared in onStop; the writes that use
     * PutSingleObserver are not added here.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private List<QuestionItemModel> questionItemModelList;

    private QuestionListPresenter questionListPresenter;

    /**
     * Last value reported by an answer fragment. It is kept while the list is not loaded yet, and
     * displayQuizQuestion replays it when the fragment already exists.
     */
    private boolean canGoNextQuestion;

    /**
     * True once the current question is validated, so the next button click advances instead of
     * validating; displayNextQuestion resets it.
     */
    private boolean isValidated;

    private String quizName;

    /**
     * Id of the shown question, or -1 for a new quiz; combined with the tag prefix to find the
     * question fragment.
     */
    private int currentQuestionId;

    /**
     * Index into questionItemModelList. It stays -1 until renderQuestionList resolves it, and
     * equals the list size once the last question has been passed.
     */
    private int currentQuestionPosition = -1;

    /**
     * True from onStart until onSaveInstanceState. While it is false, button clicks,
     * displayQuizQuestion and displayNextQuestion do nothing, so no fragment commit is attempted
     * after state is saved.
     */
    private boolean isStart = false;

    private TrainingQuizType type;
    private List<Integer> categoryIdList;
    private int nbQuestions;

    private ProgressBar loadingView;
    private FloatingActionButton nextStepQuiz;

    /**
     * Bundle for resuming at a known question: an empty category list and a count of -1, so
     * renderQuestionList skips the count warning.
     */
    public static Bundle buildBundle(TrainingQuizType type, int currentQuestionId) {
        return buildBundle(type, new ArrayList<Integer>(), -1, currentQuestionId);
    }

    /**
     * Bundle for a new quiz over the given categories. A question id of -1, with no saved
     * position, makes startOrResumeQuiz delete the stored state and request a fresh list.
     */
    public static Bundle buildBundle(TrainingQuizType type, List<Integer> categoryIdList, int
            nbQuestions) {
        return buildBundle(type, categoryIdList, nbQuestions, -1);
    }

    private static Bundle buildBundle(TrainingQuizType type, List<Integer> categoryIdList, int nbQuestions,
                                      int currentQuestionId) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putIntegerArrayList takes only that type.
        ArrayList<Integer> categories = new ArrayList<>(categoryIdList);
        bundle.putIntegerArrayList(KEY_CATEGORY_ID_LIST, categories);
        bundle.putInt(KEY_NB_QUESTION, nbQuestions);
        bundle.putInt(KEY_QUESTION_ID, currentQuestionId);
        // Stored as an ordinal and read back by indexing values(), so the enum order must match
        // between writing and reading.
        bundle.putInt(KEY_TYPE, type.ordinal());
        return bundle;
    }

    private TextView quizNameView;
    private TextView quizPositionView;
    private ProgressBar quizProgress;
    private View infoView;

    private ObjectAnimator progressAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so that the layout inflated there uses it.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.AppThemeNightNoActionBarColoredStatusBar);
        } else {
            setTheme(R.style.AppThemeNoActionBarColoredStatusBar);
        }

        // Saved state is read before the extras; the two fill separate fields, so neither
        // overwrites the other.
        if (savedInstanceState != null) {
            extractedSavedInstanceState(savedInstanceState);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                extractedBundle(bundle);
            }
        }

        // The count is formatted into the screen name, for example 20 questions gives
        // SuperQuiz_20, while a resume bundle gives SuperQuiz_-1.
        BApplication.getAnalyticsEngine().logDisplayScreen(this, TAG, String.format("SuperQuiz_%1$s",
                nbQuestions));

        setContentView(R.layout.include_quiz);
        bindView();
        fillView();

        // The presenter is only built here; onStart starts it through startOrResumeQuiz once the
        // views are bound.
        QuizRepository mQuizRepository = ((BApplication) getApplication()).getQuizRepository();
        GetQuestionList getQuestionList = new GetQuestionList(mQuizRepository);
        QuestionItemModelMapper mapper = new QuestionItemModelMapper();
        questionListPresenter = new QuestionListPresenter(getQuestionList, mapper);
    }

    @Override
    public void showError(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorInternet() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string
                .no_network_connection), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Tints the indeterminate spinner with the accent colour before it is shown.
        loadingView.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.colorAccent),
                        PorterDuff.Mode.SRC_IN);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Up navigation goes through onBackPressed, so the RESULT_OK rule there also applies to it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void extractedSavedInstanceState(Bundle savedInstanceState) {
        currentQuestionPosition = savedInstanceState.getInt(STATE_CURRENT_QUESTION_POSITION);
        isValidated = savedInstanceState.getBoolean(STATE_QUESTION_VALIDATE);
        quizName = savedInstanceState.getString(STATE_QUIZ_NAME);
    }

    private void extractedBundle(Bundle bundle) {
        // getInt gives 0 when the key is absent, which selects the first constant.
        this.type = TrainingQuizType.values()[bundle.getInt(KEY_TYPE)];
        // The default -1 marks a quiz that has no question to resume at.
        this.currentQuestionId = bundle.getInt(KEY_QUESTION_ID, -1);
        this.categoryIdList = bundle.getIntegerArrayList(KEY_CATEGORY_ID_LIST);
        this.nbQuestions = bundle.getInt(KEY_NB_QUESTION);
    }

    private void fillView() {
        // The button starts disabled and hidden; onQuestionDisplay or onClickSubQuestionAnswer
        // shows it once a question fragment reports that it can go on.
        nextStepQuiz.setEnabled(false);
        nextStepQuiz.hide();

        nextStepQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStart)
                    onClickNextStepQuiz();
            }
        });
    }

    private void onClickNextStepQuiz() {
        // Two-step button: the first click asks the fragment to validate, and the fragment then
        // calls onSubQuestionValidated to set isValidated; the next click advances.
        if (isValidated) {
            displayNextQuestion();

        } else {
            QuestionAnswer questionAnswer = getCurrentQuestionFragment();
            if (questionAnswer != null) {
                questionAnswer.validateQuestion(true);
            }
        }
    }

    /**
     * An empty list counts as not loaded, so onStart requests it again.
     */
    private boolean isQuestionListLoad() {
        return questionItemModelList != null && !questionItemModelList.isEmpty();
    }

    @Override
    public void renderQuestionList(Collection<QuestionItemModel> questionItemModelCollection) {
        // An empty result shows DIALOG_START, whose click finishes the activity.
        if (questionItemModelCollection.isEmpty()) {
            if (getFragmentManager() != null) {
                AlertDialogFragment.newInstance(DIALOG_START, getString(R.string.quiz_started_empty),
                        getString(android.R.string.ok)).show(getSupportFragmentManager(), AlertDialogFragment
                        .TAG);
            }

        } else {
            // A count other than the one asked for only warns, and a resumed quiz asks for none
            // (-1); the quiz goes on with what was returned.
            if (nbQuestions > 0 && questionItemModelCollection.size() != nbQuestions) {
                if (getFragmentManager() != null) {
                    AlertDialogFragment.newInstance(DIALOG_NB_QUESTIONS, getString(R.string
                            .quiz_started_nb_questions), getString(android.R.string.ok)).show
                            (getSupportFragmentManager(), AlertDialogFragment.TAG);
                }
            }

            // The presenter's collection is cast to List because indexOf and get below need index
            // access.
            this.questionItemModelList = (List<QuestionItemModel>) questionItemModelCollection;

            // Only a resume with no saved position looks up the id. indexOf compares against a
            // model built from the id alone and gives -1 when nothing matches.
            if (this.currentQuestionPosition < 0 && currentQuestionId >= 0 ) {
                currentQuestionPosition = questionItemModelList.indexOf(new QuestionItemModel
                        (currentQuestionId));

            }

            if (currentQuestionPosition < 0) {
                currentQuestionPosition = 0;
            }

            // A saved position equal to the size means the quiz was already finished, so the score
            // is shown again; for example, position 10 in a 10-question list.
            if (currentQuestionPosition < questionItemModelList.size()) {
                QuestionItemModel questionItemModel = questionItemModelList.get(currentQuestionPosition);

                setCurrentQuestionId(questionItemModel.getId());

                displayQuizQuestion(questionItemModel);
                infoView.setVisibility(View.VISIBLE);

            } else {
                displayScore();
            }
        }
    }

    private void displayQuizQuestion(QuestionItemModel currentQuestionItem) {
        if ( isQuestionListLoad() && isStart) {

            // When a restored question is already validated, the button gets the next icon
            // straight away.
            if (isValidated) {
                nextStepQuiz.hide();
                nextStepQuiz.setImageResource(R.drawable.ic_next);
                nextStepQuiz.show();
            }

            this.currentQuestionId = currentQuestionItem.getId();
            FragmentManager fragmentManager = getSupportFragmentManager();

            // A fragment with this tag survives a recreation, so it is kept and only the button
            // state is replayed through onQuestionDisplay.
            Fragment fragment = fragmentManager
                    .findFragmentByTag(CURRENT_QUESTION_TAG + currentQuestionId);
            if (fragment == null) {
                nextStepQuiz.setEnabled(false);
                // The icon changes to validate only once the hide has finished, so the swap is not
                // seen.
                nextStepQuiz.hide(new FloatingActionButton.OnVisibilityChangedListener()
                {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        super.onHidden(fab);

                        nextStepQuiz.setImageResource(R.drawable.ic_validate);
                    }
                });

                // Each fragment kind gets the same arguments: the type's label twice,
                // QuizType.CUSTOM with the type id, the question id and position, then -1 and
                // null.
                switch (currentQuestionItem.getType()) {
                    case SELECTABLE_SINGLE:
                    case SELECTABLE_ALL:
                        fragment = QuestionAnswerSelectableFragment.newInstance(getString(type
                                        .getStringId()), QuizType.CUSTOM, type.getId(),
                                getString(type
                                        .getStringId()), currentQuestionId, currentQuestionPosition, -1, null);
                        break;
                    case FREE_TEXT:
                        fragment = QuestionAnswerFreeTextFragment.newInstance(getString(type.getStringId
                                ()), QuizType.CUSTOM, type.getId(), getString(type.getStringId()), currentQuestionId,
                                currentQuestionPosition, -1, null);
                        break;
                    case MISSING_WORD:
                        fragment = QuestionAnswerMissingTextFragment.newInstance(getString(type.getStringId
                                ()), QuizType.CUSTOM, type.getId(), getString(type.getStringId()), currentQuestionId,
                                currentQuestionPosition, -1, null);
                        break;
                }

                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, CURRENT_QUESTION_TAG + currentQuestionId)
                        .commit();

            } else {
                onQuestionDisplay(quizName, canGoNextQuestion);
            }

            // Refreshes the position text and the progress bar for the current position.
            updateInfoQuiz();
        }
    }

    private void displayNextQuestion() {
        if (isQuestionListLoad() && isStart) {

            isValidated = false;

            // The position is incremented first, so stepping past the last index lands on the list
            // size and ends the quiz. A later recreation then shows the score.
            if (++currentQuestionPosition < questionItemModelList.size()) {
                QuestionItemModel currentQuestionItem = questionItemModelList.get(currentQuestionPosition);

                setCurrentQuestionId(currentQuestionItem.getId());

                displayQuizQuestion(currentQuestionItem);

            } else {
                // The end status is stored before the result fragment replaces the question.
                setEndStatus();
                displayScore();

                String nameEvent = "";

                switch (type) {
                    case CLASSIC:
                        nameEvent = "ClassicQuiz_Fini";
                        break;
                    case SUPER:
                        nameEvent = "SuperQuiz_Fini";
                        break;
                    case KILL:
                        nameEvent = "MortSubite_Fini";
                        break;
                }

                BApplication.getAnalyticsEngine().logEvent(nameEvent);
            }
        }
    }

    /**
     * Returns null when no fragment has this tag; the cast expects each question fragment to
     * implement QuestionAnswer.
     */
    private QuestionAnswer getCurrentQuestionFragment() {
        return (QuestionAnswer) getSupportFragmentManager().findFragmentByTag(CURRENT_QUESTION_TAG +
                currentQuestionId);
    }

    private void bindView() {
        loadingView = findViewById(com.garrino.bac.s.R.id.loading);
        nextStepQuiz = findViewById(R.id.next_question);
        quizNameView = findViewById(R.id.quiz_name);
        quizPositionView = findViewById(R.id.quiz_position);
        quizProgress = findViewById(R.id.quiz_progress);
        infoView = findViewById(R.id.quiz_info_container);
    }

    private void startOrResumeQuiz() {
        // A known question id or a restored position means an existing quiz, so the stored list is
        // requested by user, CUSTOM and type id. Otherwise the stored state is deleted first and a
        // new list is built from the categories and the count.
        if (currentQuestionId >= 0 || currentQuestionPosition >= 0)
                questionListPresenter.initialize(this, ((BApplication) getApplication()).getUserExamenId(),
                    QuizType.CUSTOM, type.getId());
        else {
            DeleteCurrentState deleteCurrentState = new DeleteCurrentState(((BApplication) getApplication())
                    .getQuizRepository());
            deleteCurrentState.buildUseCaseSingle(((BApplication) getApplication()).getUserExamenId(), QuizType.CUSTOM, type.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Added so that onStop can cancel a pending deletion.
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            // The new list is requested only after the deletion succeeds; on error
                            // the failure is only logged and no list is loaded.
                            questionListPresenter.initialize(SuperQuizActivity.this,
                                    ((BApplication) getApplication()).getUserExamenId(), type.getId(), categoryIdList, nbQuestions);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log(TAG, e);
                        }
                    });
        }
    }

    @Override
    public void onQuestionDisplay(String quizName, boolean canGoNextQuestion) {
        if (isQuestionListLoad()) {
            // An empty name leaves the previous name, for example a restored one, in place.
            if (!TextUtils.isEmpty(quizName)) {
                this.quizName = quizName;
                quizNameView.setText(quizName);
            }

            // When the list is loaded, the button is enabled and then shown or hidden according to
            // the flag.
            nextStepQuiz.setEnabled(true);

            if (canGoNextQuestion)
                nextStepQuiz.show();
            else
                nextStepQuiz.hide();

        } else {
            // Before the list is loaded, only the flag is kept, for displayQuizQuestion to replay.
            this.canGoNextQuestion = canGoNextQuestion;
        }
    }

    @Override
    public void onQuestionResult(boolean existError) {
        // Only the KILL type reacts to a wrong answer. The dialog opens and cancelAnswers moves
        // the position to the last index. The dialog's click then calls displayNextQuestion, which
        // steps past that index to the end.
        if (type == TrainingQuizType.KILL) {
            if (existError) {
                if (getFragmentManager() != null) {
                    AlertDialogFragment.newInstance(DIALOG_ERROR, getString(R.string.quiz_error),
                            getString(android.R.string.ok)).show(getSupportFragmentManager(), AlertDialogFragment
                            .TAG);
                    cancelAnswers();
                }
            }
        }
    }

    private void cancelAnswers() {
        // Worked example: at position 3 of 10 questions, the answers of questions 3 to 8 are set
        // to empty lists and the position becomes 9.
        int endIndex = questionItemModelList.size() - 1;
        // Clear the answers from the current question up to, but excluding, the last one
        for (int i = this.currentQuestionPosition; i < endIndex; ++i) {
            new SetAnswerList(((BApplication) getApplication()).getQuestionRepository())
                    .buildUseCaseSingle(((BApplication) getApplication()).getUserExamenId(),
                            questionItemModelList.get(i).getId(), QuizType.CUSTOM, type.getId(), new
                                    ArrayList<Integer>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PutSingleObserver());
        }

        // Move to the last question
        this.currentQuestionPosition = endIndex;
        // Stores the last question's id as the current one, matching the new position.
        setCurrentQuestionId(questionItemModelList.get(endIndex).getId());
    }

    @Override
    public void onClickSubQuestionAnswer(boolean canGoNextQuestion) {
        // The button follows the flag only once the list is loaded; the flag itself is stored in
        // every case.
        if (isQuestionListLoad()) {
            if (canGoNextQuestion) {
                nextStepQuiz.setEnabled(true);
                nextStepQuiz.show();
            } else {
                nextStepQuiz.setEnabled(false);
                nextStepQuiz.hide();
            }
        }

        this.canGoNextQuestion = canGoNextQuestion;
    }

    @Override
    public void onSubQuestionValidated() {
        // Called by the answer fragment after validation; the hide, icon swap and show turn the
        // button into the next step.
        isValidated = true;
        nextStepQuiz.hide();
        nextStepQuiz.setImageResource(R.drawable.ic_next);
        nextStepQuiz.show();
    }

    private void updateInfoQuiz() {
        // Shown as one-based, for example index 0 of 8 reads as 1 of 8.
        int currentPosition = this.currentQuestionPosition + 1;
        quizPositionView.setText(getString(R.string.quiz_position, currentPosition, questionItemModelList.size()));

        updateProgress();
    }

    private void updateProgress() {
        // A large maximum gives fine steps: position 3 of 8 gives 3 * 100000 / 8 = 37500. The bar
        // counts questions passed, so the first question is at 0.
        int quizMaxProgress = 100000;
        quizProgress.setMax(quizMaxProgress);

        int quizCurrentProgress = (currentQuestionPosition * quizMaxProgress / questionItemModelList.size());
        // A running animation is cancelled so that two animators don't drive the bar at once.
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }

        // Animates from the bar's current value to the target over 500 ms, slowing down at the
        // end.
        progressAnimation = ObjectAnimator.ofInt(quizProgress, "progress", quizCurrentProgress);
        progressAnimation.setDuration(500);
        progressAnimation.setInterpolator(new DecelerateInterpolator());
        progressAnimation.start();
    }

    private void displayScore() {
        // Hides the button and then the info bar, since no question remains.
        nextStepQuiz.hide();

        Fragment fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = fragmentManager.findFragmentByTag(QuizResultFragment.TAG);
        // After a recreation the result fragment already exists, so it is reused rather than added
        // a second time.
        if (fragment == null) {
            fragment = QuizResultFragment.newInstance(type);

            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, QuizResultFragment.TAG)
                    .commit();
        }

        infoView.setVisibility(View.GONE);
    }

    private void setEndStatus() {
        new SetEndStatus(((BApplication) getApplication()).getQuizRepository())
                .buildUseCaseSingle(((BApplication) getApplication()).getUserExamenId(),
                        QuizType.CUSTOM, type.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PutSingleObserver());
    }

    private void setCurrentQuestionId(int questionId) {
        // This write is not tracked by compositeDisposable, so onStop does not cancel it.
        new SetCurrentQuestionId(((BApplication) getApplication()).getQuizRepository())
                .buildUseCaseSingle(((BApplication) getApplication()).getUserExamenId(),
                        QuizType.CUSTOM, type.getId(), questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PutSingleObserver());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Set before loading so that a list arriving afterwards can be displayed.
        isStart = true;

        // The list stays in memory across onStop, so coming back from the background does not
        // reload it.
        if (!isQuestionListLoad()) {
            startOrResumeQuiz();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared before state is saved so that no fragment commit runs until onStart sets it
        // again.
        isStart = false;

        outState.putInt(STATE_CURRENT_QUESTION_POSITION, currentQuestionPosition);
        outState.putBoolean(STATE_QUESTION_VALIDATE, isValidated);
        outState.putString(STATE_QUIZ_NAME, quizName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Cancels a pending deletion. The list is then still not loaded, so the next onStart
        // starts the request again.
        compositeDisposable.clear();

        questionListPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        questionListPresenter.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = FragmentUtils.getOldFragment(this);

        // RESULT_OK is set only when leaving from the result fragment; other exits keep the
        // default result.
        if (currentFragment instanceof QuizResultFragment) {
            setResult(RESULT_OK);
        }

        super.onBackPressed();
    }

    @Override
    public void onClickAlert(int id, int which) {
        // The dialog is closed first, whichever id it had.
        dismissDialog(AlertDialogFragment.TAG);

        // DIALOG_NB_QUESTIONS matches neither branch, so the quiz simply goes on.
        if (id == DIALOG_START) {
            finish();
        } else if (id == DIALOG_ERROR) {
            displayNextQuestion();
        }
    }

    private void dismissDialog(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Dismisses only when the fragment is a DialogFragment and canTransitionFragment is true.
        if (fragment instanceof DialogFragment && canTransitionFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }
}
