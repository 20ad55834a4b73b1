/*
 * View contract for category likely-subject items that renders a list of item models or one domain
 * Category, with LoadDataView's callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.learning.CategoryLikelySubjectItemModel;

import java.util.List;

public interface CategoryLikelySubjectListView extends LoadDataView {

    void renderCategoryLikelySubjectList(List<CategoryLikelySubjectItemModel> categoryLikelySubjectList);
    void renderCategoryLikelySubject(Category category);
    /**
     * This is a separate empty-error callback, apart from the inherited showError(String) and
     * showErrorInternet.
     */
    void showErrorEmpty();
}
