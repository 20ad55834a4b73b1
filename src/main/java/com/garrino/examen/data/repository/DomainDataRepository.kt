/*
 * Supplies the domain list by fetching constraints from a DomainService built on the given Context
 * and mapping their domains field through domainListMapper; service errors pass through unchanged.
 */
package com.garrino.examen.data.repository

import android.content.Context
import com.garrino.examen.data.mapper.domainListMapper
import com.garrino.examen.data.source.DomainService
import com.garrino.examen.domain.userprofile.Domain
import com.garrino.examen.domain.userprofile.repository.DomainRepository
import io.reactivex.Single

private const val TAG = "DomainDataRepository"
class DomainDataRepository(val context: Context) : DomainRepository {

    private val domainService: DomainService = DomainService(context)

    override fun getDomainList(): Single<List<Domain>> {
        return domainService.getConstraints()
            .map {
                domainListMapper(it.domains)
            }
    }

}
