/*
 * View contract rendering one QuizItemModel or a typed list of them, with LoadDataView's
 * callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuizItemModel;

import java.util.List;

public interface QuizListView extends LoadDataView {

    void renderQuiz(QuizItemModel quiz);
    void renderQuizList(List<QuizItemModel> quizList);
}
