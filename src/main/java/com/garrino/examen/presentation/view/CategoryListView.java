/*
 * View contract that renders a list of CategoryItemModel or a single item, plus LoadDataView's
 * loading and error callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.CategoryItemModel;

import java.util.List;

public interface CategoryListView extends LoadDataView {
  void renderCategoryList(List<CategoryItemModel> categoryModelCollection);
  void renderCategory(CategoryItemModel categoryItemModel);
}
