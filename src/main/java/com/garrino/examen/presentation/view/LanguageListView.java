/*
 * View contract rendering a list of languages, each carried as a CategoryItemModel.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.CategoryItemModel;

import java.util.List;

public interface LanguageListView extends LoadDataView {

    void renderLanguageList(List<CategoryItemModel> languages);
}
