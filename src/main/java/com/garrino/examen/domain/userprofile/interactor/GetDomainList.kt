package com.garrino.examen.domain.userprofile.interactor

import com.garrino.examen.domain.userprofile.Domain
import com.garrino.examen.domain.userprofile.repository.DomainRepository

import io.reactivex.Single

/**
 * Interactor to fetch a list of [Domain](s) from a repository
 */
class GetDomainList(private val domainRepository: DomainRepository) {
    /**
     * Delegates to the repository and returns its Single as is.
     */
    fun buildUseCaseSingle(): Single<List<Domain>> = domainRepository.getDomainList()
}
