/*
 * Profile domain with an id, an optional name and its list of sectors.
 */
package com.garrino.examen.domain.userprofile

class Domain(val id: String,
             val name: String?,
             val sector: List<Sector>)
