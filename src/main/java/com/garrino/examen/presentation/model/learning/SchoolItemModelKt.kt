/*
 * Maps each domain School to a SchoolItemModel field by field, keeping collection order.
 */
@file:JvmName("SchoolItemModelKt")

package com.garrino.examen.presentation.model.learning

import com.garrino.examen.domain.userprofile.School

fun schoolListItemMapper(schoolList: Collection<School>): List<SchoolItemModel> = schoolList.map { SchoolItemModel(it.schoolId, it.name, it.departmentCode, it.town) }
