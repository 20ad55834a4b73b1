/*
 * View contract rendering a list of options, each carried as a CategoryItemModel.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.CategoryItemModel;

import java.util.List;

public interface OptionListView extends LoadDataView {

    void renderOptionList(List<CategoryItemModel> options);
}
