package com.garrino.examen.domain.userprofile

/**
 * A sector of a domain; only the id must be present, the name may be null.
 */
class Sector(val id: String,
             val name: String?)
