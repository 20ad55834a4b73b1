/*
 * Base fragment for a quiz question that the user answers and then validates. Lifecycle callbacks
 * read the category name from the arguments, install the fragment's toolbar as the action bar, and
 * save or restore the selected answer ids and the validated flag. When the question is rendered,
 * the host listener learns whether every sub-question is answered. validateQuestion then has the
 * subclass mark the answers, stores them through SetAnswerList, calls displayExplanation and
 * reports whether any answer was wrong. Subclasses supply the answer views and the two abstract
 * checks.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.answer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garrino.bac.s.R;
import com.garrino.examen.BApplication;
import com.garrino.examen.domain.question.interactors.SetAnswerList;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.ui.fragments.dialogs.ReportIssueDialogFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.QuestionFragment;
import com.garrino.examen.utils.PutSingleObserver;
import com.garrino.learning.core.data.common.QuizType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public abstract class QuestionAnswerFragment extends QuestionFragment implements QuestionAnswer {

    /**
     * Package-private so subclass factory methods can store the category name under it; onCreate
     * reads it back.
     */
    static final String KEY_CATEGORY_NAME = "CATEGORY_NAME";

    private static final String STATE_ANSWER_ID_SELECTED = "STATE_ANSWER_ID_SELECTED";
    private static final String STATE_IS_QUESTION_VALIDATED = "IS_QUESTION_VALIDATED";

    /**
     * Built in onCreate from the application's question repository and used to store the answers
     * after validation.
     */
    SetAnswerList setAnswers;

    /**
     * Set only when the host activity implements QuestionEventListener and cleared on detach, so
     * every callback goes through a null check.
     */
    QuestionEventListener questionEventListener;

    /**
     * Ids of the recorded answers; saved with the instance state and passed to SetAnswerList by
     * the default saveAnswers.
     */
    ArrayList<Integer> answerIdSelectedList = new ArrayList<>();

    private String categoryName;

    /**
     * Becomes true in validateQuestion and survives recreation, so renderDetail can show the
     * checked result again.
     */
    boolean isValidated = false;

    public QuestionAnswerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof QuestionEventListener) {
            this.questionEventListener = (QuestionEventListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Dropped before super so the fragment keeps no reference to the activity once detached.
        this.questionEventListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            categoryName = bundle.getString(KEY_CATEGORY_NAME);
        }

        initQuestionDetailsPresenter();
        // The casts require the host application to be BApplication, and getActivity() must be
        // non-null here.
        setAnswers = new SetAnswerList(((BApplication) getActivity().getApplication()).getQuestionRepository());
        // The report-issue menu exists only for stored quizzes; quizType must already hold its
        // value at this point.
        setHasOptionsMenu(quizType == QuizType.STORED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        initToolbar(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A null bundle leaves the fresh defaults; otherwise both values come back as
        // onSaveInstanceState wrote them.
        if(savedInstanceState != null) {
            isValidated = savedInstanceState.getBoolean(STATE_IS_QUESTION_VALIDATED);
            answerIdSelectedList = savedInstanceState.getIntegerArrayList(STATE_ANSWER_ID_SELECTED);
        }
    }

    private void initToolbar(View fragmentView) {
        Toolbar toolbar = fragmentView.findViewById(R.id.toolbar);

        // The host must be an AppCompatActivity; with no activity the toolbar stays a plain view.
        if(getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            ActionBar actionBar = (((AppCompatActivity) getActivity()).getSupportActionBar());
            if (actionBar != null) {
                actionBar.setTitle(categoryName);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void renderDetail(QuestionDetailsModel questionDetailsModel) {

        super.renderDetail(questionDetailsModel);

        boolean isAllSelected = checkSelectedSubQuestion();

        // Lets the host know the quiz name and whether every sub-question is already answered.
        if (questionEventListener != null) {
            questionEventListener.onQuestionDisplay(questionDetailsModel.getQuizName(), isAllSelected);
        }

        // A question validated before recreation gets its marking and explanation shown again,
        // with true as the check flag.
        if (isValidated) {
            checkQuestionCorrectness(true);
            displayExplanation();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.garrino.examen.R.menu.menu_report_issue, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == com.garrino.examen.R.id.action_report_issue) {
            displayDialogReportIssue();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void displayDialogReportIssue() {
        // Shown on the child fragment manager, so the dialog belongs to this fragment rather than
        // to the activity.
        ReportIssueDialogFragment dialogFragment = ReportIssueDialogFragment.newInstanceQuiz(quizId, quizName, questionId, questionPosition);
        dialogFragment.show(getChildFragmentManager(), ReportIssueDialogFragment.TAG);
    }

    @Override
    public void validateQuestion(boolean isTimeout) {
        // Set before marking and saving, so any state saved from here on records the question as
        // validated.
        isValidated = true;

        // On timeout the host hears of it before the answers are marked.
        if (isTimeout) {
            if (questionEventListener != null) {
                questionEventListener.onSubQuestionValidated();
            }
        }

        // Marking comes before saving because the free-text subclass records the ids of matching
        // answers while marking.
        checkQuestionCorrectness(isTimeout);
        saveAnswers();

        if(isValidated) {
            displayExplanation();

            if (questionEventListener != null) {
                // The result sent is hasAnswerWrong as it stands after marking.
                questionEventListener.onQuestionResult(hasAnswerWrong());
            }
        }
    }

    @Override
    protected boolean isAnswerSelected() {
        return false;
    }

    /**
     * True when every sub-question has an answer; sent to the host from renderDetail.
     */
    abstract boolean checkSelectedSubQuestion();

    /**
     * Marks the answers; receives true when a validated question is re-rendered and the timeout
     * flag when called from validateQuestion.
     */
    abstract void checkQuestionCorrectness(boolean isCheckRadio);

    void saveAnswers() {

        BApplication app = (BApplication) getActivity().getApplication();

        // The write runs on the io scheduler and its result is observed on the main thread; the
        // fragment must still be attached, since getActivity() is dereferenced.
        setAnswers.buildUseCaseSingle(app.getUserExamenId(), questionId, quizType, quizId, answerIdSelectedList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PutSingleObserver());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onViewStateRestored.
        outState.putBoolean(STATE_IS_QUESTION_VALIDATED, isValidated);
        outState.putIntegerArrayList(STATE_ANSWER_ID_SELECTED, answerIdSelectedList);

        super.onSaveInstanceState(outState);
    }
}
