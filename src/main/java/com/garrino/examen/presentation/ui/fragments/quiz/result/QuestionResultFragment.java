/*
 * Base for result screens. onCreate sets up the details presenter. renderDetail lets the
 * superclass render, then runs drawAnswers and displayExplanation in that order. isAnswerSelected
 * reports true for every result.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.result;

import android.os.Bundle;

import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;
import com.garrino.examen.presentation.ui.fragments.quiz.QuestionFragment;

public abstract class QuestionResultFragment extends QuestionFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initQuestionDetailsPresenter();
    }

    @Override
    public void renderDetail(QuestionDetailsModel questionDetailsModel) {
        super.renderDetail(questionDetailsModel);

        drawAnswers();
        displayExplanation();
    }

    abstract void drawAnswers();

    @Override
    protected boolean isAnswerSelected() {
        return true;
    }
}
