/*
 * Displays quiz models that the caller already holds on a LinkedQuizLessonView and forwards a
 * clicked quiz back to the view. No data is fetched, so the base class's observer is not used in
 * this class.
 */
package com.garrino.examen.presentation.presenter;

import com.garrino.examen.presentation.model.learning.QuizItemModel;
import com.garrino.examen.presentation.view.LinkedQuizLessonView;

import java.util.List;

public class LinkedQuizLessonPresenter extends BasePresenter<List<QuizItemModel>> {

    public LinkedQuizLessonPresenter() { }

    public void initialize(LinkedQuizLessonView view, List<QuizItemModel> basicQuizItemModelList) {
        setView(view);
        showViewLoading();
        // Rendered synchronously, so the loading ends and showInView runs before initialize returns.
        view.hideLoading();
        showInView(basicQuizItemModelList);
    }

    /**
     * Skips rendering when no view is set.
     */
    public void onQuizClicked(QuizItemModel basicQuizItemModel) {
        if (view != null) {
            ((LinkedQuizLessonView) view).renderQuiz(basicQuizItemModel);
        }
    }

    /**
     * Receives the list passed to initialize unchanged, with no mapping.
     */
    @Override
    protected void showInView(List<QuizItemModel> basicQuizItemModelList) {
        ((LinkedQuizLessonView)view).renderLinkedQuizz(basicQuizItemModelList);
    }
}
