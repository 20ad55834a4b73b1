/*
 * Maps school entities field by field (id, name, department code, town) into domain School
 * objects, either one at a time or as a list in input order.
 */
package com.garrino.examen.data.mapper

import com.garrino.examen.data.entity.SchoolEntity
import com.garrino.examen.domain.userprofile.School

fun schoolMapper(schoolEntity: SchoolEntity) =
    School(
        schoolEntity.schoolId,
        schoolEntity.name,
        schoolEntity.departmentCode,
        schoolEntity.town
    )

fun schoolListMapper(schoolEntityList: List<SchoolEntity>): List<School> {
    val schoolList = ArrayList<School>()
    for (schoolEntity in schoolEntityList) {
        schoolList.add(schoolMapper(schoolEntity))
    }
    return schoolList
}
