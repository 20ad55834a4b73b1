/*
 * View contract rendering one SuperQuizModel, plus LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.SuperQuizModel;

public interface SuperQuizView extends LoadDataView {

    void renderSuperQuiz(SuperQuizModel saveSuperQuiz);
}
