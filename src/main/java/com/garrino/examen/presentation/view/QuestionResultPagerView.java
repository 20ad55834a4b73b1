/*
 * View contract that takes a Collection of QuestionItemModel rather than result models, plus
 * LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuestionItemModel;

import java.util.Collection;

public interface QuestionResultPagerView extends LoadDataView {

    void renderQuestionList(Collection<QuestionItemModel> questionItemModelCollection);
}
