/*
 * View contract that renders super-quiz category items and receives one item together with its
 * checked flag, alongside LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.CategorySuperQuizItemModel;

import java.util.List;

public interface CategorySuperQuizListView extends LoadDataView {

    void renderSuperQuiz(List<CategorySuperQuizItemModel> categorySuperQuizList);
    void onCheckedSuperQuiz(CategorySuperQuizItemModel categorySuperQuizItem, boolean isChecked);
}
