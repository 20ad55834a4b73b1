/*
 * Contract for a screen that displays a list of exam dates.
 */
package com.garrino.examen.presentation.view

import com.garrino.examen.presentation.model.core.ExamDatesModel

interface ExamDatesListView : LoadDataView {

    fun renderExamDatesList(examDatesList: List<ExamDatesModel>)

}
