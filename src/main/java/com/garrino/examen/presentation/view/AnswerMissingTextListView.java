/*
 * View contract that renders a list of AnswerDetailsModel items and takes one selected answer,
 * alongside LoadDataView's loading and error callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;

import java.util.List;

public interface AnswerMissingTextListView extends LoadDataView {

    void renderAnswerList(List<AnswerDetailsModel> answersList);
    void answerSelected(AnswerDetailsModel answerDetailsModel);

}
