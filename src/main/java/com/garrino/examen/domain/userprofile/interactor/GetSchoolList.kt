package com.garrino.examen.domain.userprofile.interactor

import com.garrino.examen.domain.userprofile.School
import com.garrino.examen.domain.userprofile.repository.SchoolRepository

import io.reactivex.Single

/**
 * Interactor to fetch a list of [School](s) from a repository
 */
class GetSchoolList(private val schoolRepository: SchoolRepository) {

    /**
     * schoolType and text are forwarded unchanged; this interactor does no filtering of its own.
     */
    fun buildUseCaseSingle(schoolType: String, text: String): Single<List<School>> =
            schoolRepository.getSchoolList(schoolType, text)
}
