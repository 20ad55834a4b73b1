/*
 * View contract for question results that renders a Collection of QuestionResultItemModel or one
 * result, plus LoadDataView's loading and error callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuestionResultItemModel;

import java.util.Collection;

public interface QuestionResultListView extends LoadDataView {

    void renderQuestionList(Collection<QuestionResultItemModel> questionsItemModel);
    void renderQuestion(QuestionResultItemModel questionResultItemModel);
}
