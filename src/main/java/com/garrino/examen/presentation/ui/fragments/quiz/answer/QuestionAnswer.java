/*
 * Contract for checking a question's answers, either on request or on timeout.
 */
package com.garrino.examen.presentation.ui.fragments.quiz.answer;

public interface QuestionAnswer {

    void validateQuestion(boolean isTimeout);
}
