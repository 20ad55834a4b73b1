/*
 * Contract for a screen that displays general conditions text content.
 */
package com.garrino.examen.presentation.view

interface GeneralConditionView : LoadDataView {

    fun renderGeneralCondition(content: String)

}
