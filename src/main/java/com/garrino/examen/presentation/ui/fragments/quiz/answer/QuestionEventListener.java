/*
 * Declares the callbacks a question fragment uses to report answer picks, validation, results and
 * display.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.answer;

public interface QuestionEventListener {

    void onClickSubQuestionAnswer(boolean allAnswered);

    void onSubQuestionValidated();

    void onQuestionResult(boolean success);

    void onQuestionDisplay(String questionId, boolean success);

}
