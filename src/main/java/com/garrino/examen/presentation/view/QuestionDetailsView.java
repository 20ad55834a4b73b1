/*
 * View contract rendering one QuestionDetailsModel, with LoadDataView's loading and error
 * callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.QuestionDetailsModel;

public interface QuestionDetailsView extends LoadDataView {

    void renderDetail(QuestionDetailsModel questionDetailsModel);
}
