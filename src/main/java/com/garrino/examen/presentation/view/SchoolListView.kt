package com.garrino.examen.presentation.view

import com.garrino.examen.presentation.model.learning.SchoolItemModel

/**
 * Offers two entry points: render one school at a time, or a whole list at once.
 */
interface SchoolListView : LoadDataView {
    /**
     * Render a school in the UI.
     *
     * @param schoolItemModel [SchoolItemModel] that will be shown.
     */
    fun renderSchool(schoolItemModel: SchoolItemModel)

    /**
     * Render a school list in the UI.
     *
     * @param schoolList Collection of [SchoolItemModel] that will be shown.
     */
    fun renderSchoolList(schoolList: List<SchoolItemModel>)
}
