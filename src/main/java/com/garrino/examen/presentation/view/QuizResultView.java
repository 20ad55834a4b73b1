/*
 * View contract rendering one QuizResultModel, with LoadDataView's loading and error callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuizResultModel;

public interface QuizResultView extends LoadDataView {

    void renderQuizResult(QuizResultModel quizResultModel);

}
