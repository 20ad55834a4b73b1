/*
 * Declares the source GetDomainList reads its domain list from.
 */
package com.garrino.examen.domain.userprofile.repository

import com.garrino.examen.domain.userprofile.Domain

import io.reactivex.Single

interface DomainRepository {

    fun getDomainList(): Single<List<Domain>>
}
