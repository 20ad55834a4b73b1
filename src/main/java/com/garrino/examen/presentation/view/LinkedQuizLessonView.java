/*
 * View contract that renders a list of linked QuizItemModel items or a single one, with
 * LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuizItemModel;

import java.util.List;

public interface LinkedQuizLessonView extends LoadDataView {

    void renderQuiz(QuizItemModel quizzes);
    void renderLinkedQuizz(List<QuizItemModel> listQuiz);
}
