/*
 * Declares the school lookup GetSchoolList calls, passing a school type and a text.
 */
package com.garrino.examen.domain.userprofile.repository

import com.garrino.examen.domain.userprofile.School

import io.reactivex.Single

interface SchoolRepository {

    fun getSchoolList(schoolType: String, text: String): Single<List<School>>
}
