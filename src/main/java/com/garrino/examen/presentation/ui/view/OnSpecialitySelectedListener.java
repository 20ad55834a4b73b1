/*
 * Callbacks for a selected speciality, for an empty speciality list, and for opening a view with a
 * list of specialities.
 */
package com.garrino.examen.presentation.ui.view;

import com.garrino.examen.presentation.model.learning.SpecialityItemModel;

import java.util.List;

public interface OnSpecialitySelectedListener {
    void onSpecialitySelected();
    void onSpecialityEmpty();
    void onOpenViewSpecialitySelected(List<SpecialityItemModel> specialityItemModels);
}
