/*
 * View contract that renders a quiz and receives a boolean flag through isQuizNext.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuizItemModel;

public interface QuizNextView extends LoadDataView {

    void renderQuiz(QuizItemModel quiz);
    void isQuizNext(boolean stop);
}
