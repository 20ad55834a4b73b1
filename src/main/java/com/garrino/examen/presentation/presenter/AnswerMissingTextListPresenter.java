/*
 * Filters a list of answers that the caller supplies down to those whose placeholder matches a
 * given one, hands the result to the view, and relays answer clicks back to that view. Nothing is
 * fetched here. The view given to the constructor is stored as a LoadDataView and cast back to
 * AnswerMissingTextListView on each call.
 */
package com.garrino.examen.presentation.presenter;

import android.text.TextUtils;

import com.garrino.examen.presentation.model.learning.AnswerDetailsModel;
import com.garrino.examen.presentation.view.AnswerMissingTextListView;
import com.garrino.examen.presentation.view.LoadDataView;

import java.util.ArrayList;
import java.util.List;

public class AnswerMissingTextListPresenter {

    private final LoadDataView view;

    public AnswerMissingTextListPresenter(AnswerMissingTextListView answerListView){
        this.view = answerListView;
    }

    /**
     * Answers keep their original order. TextUtils.equals treats two nulls as equal, so a null
     * placeholder matches only answers whose placeholder is also null. An empty input or no match
     * renders an empty list.
     */
    public void initialize(List<AnswerDetailsModel> answers, String placeHolder){
        List<AnswerDetailsModel> answerMissingTextModels = new ArrayList<>();
        for(AnswerDetailsModel a : answers){
            if(TextUtils.equals(placeHolder, a.getPlaceholder())){
                answerMissingTextModels.add(a);
            }
        }

        this.showInView(answerMissingTextModels);
    }

    /**
     * Notify the view when an answer is selected.
     * @param answerModel The answer clicked.
     */
    public void onAnswerClicked(AnswerDetailsModel answerModel) {
        // The null check means a click does nothing when no view was passed in.
        if (view != null) {
            ((AnswerMissingTextListView)view).answerSelected(answerModel);
        }
    }

    private void showInView(List<AnswerDetailsModel> answers) {
        if (view != null) {
            ((AnswerMissingTextListView) view).renderAnswerList(answers);
        }
    }
}
