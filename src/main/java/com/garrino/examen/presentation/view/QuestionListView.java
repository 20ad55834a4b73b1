/*
 * View contract rendering questions from any Collection of QuestionItemModel, so callers are not
 * tied to a List.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuestionItemModel;

import java.util.Collection;

public interface QuestionListView extends LoadDataView {

    void renderQuestionList(Collection<QuestionItemModel> questionItemModel);
}
