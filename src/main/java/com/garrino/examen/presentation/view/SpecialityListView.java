/*
 * View contract rendering a list of SpecialityItemModel, with LoadDataView's loading and error
 * callbacks.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.learning.SpecialityItemModel;

import java.util.List;

public interface SpecialityListView extends LoadDataView {

    void renderSpecialityList(List<SpecialityItemModel> specialities);
}
