/*
 * View contract for quizzes. The list takes rows typed as Object, a single quiz can be rendered,
 * and a quiz is handed over through downloadQuiz.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuizItemModel;

import java.util.List;

public interface QuizBySubChapterListView extends LoadDataView {

    void renderQuiz(QuizItemModel quiz);
    void renderQuizList(List<Object> rowItemList);
    void downloadQuiz(QuizItemModel quizItemModel);
}
