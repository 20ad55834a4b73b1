/*
 * Shows a question whose answers are picked from a list, allowing either one or several choices.
 * AnswerSelectableDelegate renders the question and is handed answerSelectableViewList and the
 * selected ids; this fragment then attaches its own click listener to the views in that list. The
 * listener toggles a view, keeps the base class's answerIdSelectedList in step, and allows only
 * one choice when the type is SELECTABLE_SINGLE. Each view's tag is cast to its
 * AnswerDetailsModel, while checkQuestionCorrectness and debugQuestion pair views with answers by
 * list position. The delegate is created in onCreate, so bindView, renderDetail and onDestroy rely
 * on onCreate having run first.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.answer;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garrino.examen.R;
import com.garrino.examen.domain.question.Question;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.ui.fragments.dialogs.ImageZoomDialogFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.AnswerSelectableDelegate;
import com.garrino.examen.presentation.ui.view.answer.AnswerSelectableView;
import com.garrino.learning.core.data.common.QuizType;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerSelectableFragment extends QuestionAnswerFragment implements
        AnswerSelectableDelegate.Renderer {

    /**
     * Read by index against the question's answer list, so view i is treated as showing answer i.
     */
    private final List<AnswerSelectableView> answerSelectableViewList = new ArrayList<>();
    private AnswerSelectableDelegate answerSelectableDelegate;

    public static QuestionAnswerSelectableFragment newInstance(String categoryName, QuizType quizType,
                                                               int quizId, String quizName,
                                                               int questionId, int questionPosition,
                                                               int subjectId, String subjectName) {

        Bundle args = new Bundle();
        args.putString("CATEGORY_NAME", categoryName);
        args.putInt("QUIZ_ID", quizId);
        args.putInt("QUESTION_ID", questionId);
        args.putInt("QUIZ_TYPE", quizType.ordinal());
        args.putInt("QUESTION_POSITION", questionPosition);
        args.putString("QUIZ_NAME", quizName);
        args.putInt("SUBJECT_ID", subjectId);
        args.putString("SUBJECT_NAME", subjectName);

        QuestionAnswerSelectableFragment fragment = new QuestionAnswerSelectableFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is passed twice, presumably as host and as Renderer; bindView, renderDetail
        // and onDestroy all dereference this field.
        this.answerSelectableDelegate = new AnswerSelectableDelegate(this, this);

    }

    @Override
    protected void bindView(View layout) {
        super.bindView(layout);
        this.answerSelectableDelegate.bindView(layout);
    }

    @Override
    public void renderDetail(QuestionDetailsModel questionDetailsModel) {
        // The delegate renders first so the views exist when listeners are attached below. A
        // question that is already validated shows its correctness at once and disables every
        // view.
        this.answerSelectableDelegate.renderDetail(getContext(), contentQuestion, questionDetailsModel,
                answerSelectableViewList, answerIdSelectedList);
        super.renderDetail(questionDetailsModel);

        for (AnswerSelectableView answerSelectableView : answerSelectableViewList) {
            answerSelectableView.setOnClickListener(onAnswerClickListener);
        }

        if (this.isValidated) {
            checkQuestionCorrectness(true);
        }
    }

    private void debugQuestion() {
        // Marks each view with the validity of the answer at the same index; having more views
        // than answers would throw IndexOutOfBoundsException.
        for (int i = 0; i < answerSelectableViewList.size(); i++) {
            AnswerDetailsModel answerDetailsModel
                    = questionDetailsModel.getAnswerDetailModelList().get(i);
            answerSelectableViewList.get(i).updateDebugState(answerDetailsModel.isValid());
        }
    }

    @Override
    public void onDestroy() {
        // The delegate is released before the fragment's own teardown.
        this.answerSelectableDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void renderImage() {

        this.answerSelectableDelegate.setOnClickImageListener(
                new AnswerSelectableDelegate.OnClickImageListener() {
                    @Override
                    public void onClick(String imageUrl) {
                        // The dialog is looked up by tag first, so repeated taps while a zoom
                        // dialog is showing do not add a second one.
                        Fragment frag = getChildFragmentManager()
                                .findFragmentByTag(ImageZoomDialogFragment.TAG);
                        if (frag == null) {
                            FragmentTransaction ft = getChildFragmentManager()
                                    .beginTransaction();

                            ImageZoomDialogFragment fragment = ImageZoomDialogFragment.newInstance(imageUrl);
                            ft.add(fragment, ImageZoomDialogFragment.TAG);
                            ft.commit();
                        }
                    }
                });
    }

    @Override
    boolean checkSelectedSubQuestion() {
        boolean hasSelectedAnswer = false;
        for (View view : answerSelectableViewList) {
            if (view.isSelected()) {
                hasSelectedAnswer = true;
            }
        }

        return hasSelectedAnswer;
    }

    @Override
    void checkQuestionCorrectness(boolean isLast) {
        // With isLast false, neither loop does anything. With isLast true, every view is disabled
        // and told whether its positional answer is valid.
        if (isLast) {
            for (View view : answerSelectableViewList) {
                view.setEnabled(false);
            }
        }

        for (int index = 0; index < answerSelectableViewList.size(); index++) {
            AnswerDetailsModel answerDetailsModel = questionDetailsModel.getAnswerDetailModelList().get(index);
            if (isLast) {
                answerSelectableViewList.get(index).updateState(answerDetailsModel.isValid());
            }
        }
    }

    @Override
    protected boolean hasAnswerWrong() {
        List<Integer> answerIdValidList = new ArrayList<>();
        List<Integer> answerIdSelectedList = new ArrayList<>();

        for (AnswerDetailsModel answerDetailsModel : questionDetailsModel.getAnswerDetailModelList()) {
            if (answerDetailsModel.isValid()) {
                answerIdValidList.add(answerDetailsModel.getId());
            }
        }

        for (AnswerSelectableView answerSelectableView : this.answerSelectableViewList) {
            if (answerSelectableView.isSelected()) {
                AnswerDetailsModel answerDetailsModel = (AnswerDetailsModel) answerSelectableView.getTag();
                answerIdSelectedList.add(answerDetailsModel.getId());
            }
        }

        return answerIdValidList.size() != answerIdSelectedList.size()
                || !answerIdValidList.containsAll(answerIdSelectedList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_answer_text;
    }

    /*
     ************
     * Listener *
     ************
     */
    private final View.OnClickListener onAnswerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view is toggled before its new state is read.
            view.setSelected(!view.isSelected());
            AnswerDetailsModel answerDetailsModel = (AnswerDetailsModel) view.getTag();

            if (view.isSelected()) {
                answerIdSelectedList.add(answerDetailsModel.getId());
                // For single choice, every other view is deselected and its id removed, so at most
                // one id stays stored.
                if (questionDetailsModel.getType() == Question.Type.SELECTABLE_SINGLE) {
                    for (AnswerSelectableView answerSelectableView : answerSelectableViewList) {
                        if (view != answerSelectableView) {
                            answerSelectableView.setSelected(false);
                            AnswerDetailsModel selectableViewModel = (AnswerDetailsModel) answerSelectableView.getTag();
                            if (answerIdSelectedList.contains(selectableViewModel.getId())) {
                                answerIdSelectedList.remove(Integer.valueOf(selectableViewModel.getId()));
                            }
                        }
                    }
                }
            } else {
                if (answerIdSelectedList.contains(answerDetailsModel.getId())) {
                    // Integer.valueOf makes this remove the value, not the element at that
                    // position.
                    answerIdSelectedList.remove(Integer.valueOf(answerDetailsModel.getId()));
                }
            }
            if (questionEventListener != null) {
                // Reports whether at least one answer is now selected.
                questionEventListener.onClickSubQuestionAnswer(checkSelectedSubQuestion());
            }
        }
    };
}
