/*
 * Converts domain entities, with their sector lists, into domain Domain and Sector objects while
 * keeping the input order. Ids are asserted non-null with !!, so a missing id throws
 * NullPointerException. A null sector list becomes an empty list.
 */
package com.garrino.examen.data.mapper

import com.garrino.examen.data.entity.DomainEntity
import com.garrino.examen.data.entity.SectorEntity
import com.garrino.examen.domain.userprofile.Domain
import com.garrino.examen.domain.userprofile.Sector

fun domainMapper(domainEntity: DomainEntity): Domain {
    return Domain(
        domainEntity.id!!,
        domainEntity.name,
        sectorListMapper(domainEntity.sectorList)
    )
}

fun domainListMapper(domainEntityList: List<DomainEntity>): List<Domain> {
    val domainList = ArrayList<Domain>()
    for (domainEntity in domainEntityList) {
        domainList.add(domainMapper(domainEntity))
    }
    return domainList
}

fun sectorMapper(sectorEntity: SectorEntity): Sector {
    return Sector(sectorEntity.id!!, sectorEntity.label)
}

/**
 * Accepts null because an entity's sector list may be absent.
 */
fun sectorListMapper(sectorEntityList: List<SectorEntity>?): List<Sector> {
    val sectorList = ArrayList<Sector>()
    if (sectorEntityList != null) {
        for (sectorEntity in sectorEntityList) {
            sectorList.add(sectorMapper(sectorEntity))
        }
    }
    return sectorList
}
