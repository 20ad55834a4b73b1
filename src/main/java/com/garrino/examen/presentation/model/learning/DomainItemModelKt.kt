/*
 * Converts domain-layer Domain and Sector objects into presentation item models, nesting each
 * domain's converted sectors inside its item.
 */
@file:JvmName("DomainItemModelKt")

package com.garrino.examen.presentation.model.learning

import com.garrino.examen.domain.userprofile.Domain
import com.garrino.examen.domain.userprofile.Sector

/**
 * Keeps input order, and an empty collection gives an empty list.
 */
fun domainListItemMapper(domainList: Collection<Domain>): List<DomainItemModel> = domainList.map { DomainItemModel(it.id, it.name, sectorListItemMapper(it.sector)) }

fun sectorListItemMapper(sectorList: List<Sector>): List<SectorItemModel> = sectorList.map { SectorItemModel(it.id, it.name) }
