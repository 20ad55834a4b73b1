/*
 * View contract for past-paper categories: the list arrives as item models, but the single render
 * takes a domain Category, not an item model.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.learning.CategoryPastPaperItemModel;

import java.util.List;

public interface CategoryPastPaperListView extends LoadDataView {

    void renderCategoryPastPaperList(List<CategoryPastPaperItemModel> categoryPastPaperList);
    void renderCategoryPastPaper(Category category);
}
