/*
 * Forwards a school search by type and text to SchoolService. It converts the emitted raw list
 * into domain School objects with schoolListMapper.
 */
package com.garrino.examen.data.repository

import android.content.Context

import com.garrino.examen.data.mapper.schoolListMapper
import com.garrino.examen.data.source.SchoolService
import com.garrino.examen.domain.userprofile.School
import com.garrino.examen.domain.userprofile.repository.SchoolRepository

import io.reactivex.Single

class SchoolDataRepository(val context: Context) : SchoolRepository {
    private val schoolService = SchoolService(context)

    /**
     * The filtering happens in the service; this method only adds the mapping step, and an error
     * from the service bypasses the mapper.
     */
    override fun getSchoolList(schoolType: String, text: String): Single<List<School>> {
        return schoolService.getSchoolList(schoolType, text)
                .map { schoolListMapper(it) }
    }
}
private const val TAG = "SchoolDataRepository"
