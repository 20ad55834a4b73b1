/*
 * Shows the result of a question answered by picking options. AnswerSelectableDelegate is created
 * in onCreate, bound in bindView and released in onDestroy. It builds the option views into
 * contentQuestion and receives answerSelectableViewList for them. drawAnswers marks each view at
 * index i with the selection and validity of answer model i. hasAnswerWrong compares the ids of
 * valid answers with the ids of selected views.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.result;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.model.learning.AnswerSelectedDetailsModel;
import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.ui.fragments.dialogs.ImageZoomDialogFragment;
import com.garrino.examen.presentation.ui.fragments.quiz.AnswerSelectableDelegate;
import com.garrino.examen.presentation.ui.view.answer.AnswerSelectableView;
import com.garrino.learning.core.data.common.QuizType;

import java.util.ArrayList;
import java.util.List;

public class QuestionResultAnswerSelectableFragment extends QuestionResultFragment implements AnswerSelectableDelegate.Renderer {

    private AnswerSelectableDelegate answerSelectableDelegate;
    private final List<AnswerSelectableView> answerSelectableViewList = new ArrayList<>();

    public static QuestionResultAnswerSelectableFragment newInstance(QuizType quizType, int quizId, int questionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("QUIZ_ID", quizId);
        bundle.putInt("QUESTION_ID", questionId);
        bundle.putInt("QUIZ_TYPE", quizType.ordinal());

        QuestionResultAnswerSelectableFragment fragment = new QuestionResultAnswerSelectableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView, renderDetail and renderImage all use the delegate, so it has to exist before
        // they run.
        answerSelectableDelegate = new AnswerSelectableDelegate(this, this);
    }

    @Override
    protected void bindView(View fragmentView) {
        super.bindView(fragmentView);
        answerSelectableDelegate.bindView(fragmentView);
    }

    @Override
    public void renderDetail(QuestionDetailsModel questionDetailsModel) {
        // answerSelectableViewList is handed to the delegate. Nothing else in this class adds to
        // it, yet drawAnswers and hasAnswerWrong depend on it.
        answerSelectableDelegate.renderDetail(getContext(), contentQuestion, questionDetailsModel, answerSelectableViewList, null);
        super.renderDetail(questionDetailsModel);
    }

    @Override
    public void renderImage() {

        // renderImage only installs a listener. A tap on an image later opens a zoom dialog for
        // the tapped path.
        answerSelectableDelegate.setOnClickImageListener(new AnswerSelectableDelegate.OnClickImageListener() {
            @Override
            public void onClick(String path) {
                // The tag lookup keeps repeated taps from stacking several zoom dialogs.
                if (getChildFragmentManager().findFragmentByTag(ImageZoomDialogFragment.TAG) == null) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ImageZoomDialogFragment imageZoomDialogFragment = ImageZoomDialogFragment.newInstance(path);
                    ft.add(imageZoomDialogFragment, ImageZoomDialogFragment.TAG);
                    ft.commit();
                }
            }
        });
    }

    /**
     * With valid ids [2, 5], selecting 5 and 2 gives equal sizes and full containment, so the
     * answer is not wrong. Selecting only 2 differs in size, and selecting 2 and 7 fails
     * containsAll; both count as wrong. Each selected view's tag must be an AnswerDetailsModel.
     */
    protected boolean hasAnswerWrong() {
        List<Integer> validAnswers = new ArrayList<>();
        List<Integer> selectedAnswers = new ArrayList<>();

        for (AnswerDetailsModel answerDetailsModel : questionDetailsModel.getAnswerDetailModelList()) {
            if (answerDetailsModel.isValid()) {
                validAnswers.add(answerDetailsModel.getId());
            }
        }

        for (AnswerSelectableView answerSelectableView : answerSelectableViewList) {
            if (answerSelectableView.isSelected()) {
                selectedAnswers.add(((AnswerDetailsModel) answerSelectableView.getTag()).getId());
            }
        }

        return validAnswers.size() != selectedAnswers.size() || !validAnswers.containsAll(selectedAnswers);
    }

    @Override
    public void onDestroy() {
        answerSelectableDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    void drawAnswers() {
        // Pairs views and models by position, so the view list must follow the order of
        // getAnswerDetailModelList and have no more entries than it. Each model must be an
        // AnswerSelectedDetailsModel.
        for (int i = 0; i < answerSelectableViewList.size(); i++) {
            AnswerSelectedDetailsModel answerDetailsModel = (AnswerSelectedDetailsModel) questionDetailsModel.getAnswerDetailModelList().get(i);
            answerSelectableViewList.get(i).setSelected(answerDetailsModel.isSelected());
            answerSelectableViewList.get(i).updateState(answerDetailsModel.isValid());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_result_answer_text;
    }
}
