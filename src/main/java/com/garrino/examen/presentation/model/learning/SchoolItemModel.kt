/*
 * Carries a school's id, name, department code and town, each nullable.
 */
package com.garrino.examen.presentation.model.learning

class SchoolItemModel(val schoolId : String?, val name : String?, val departmentCode : String?,
                      val town : String?) {

}
