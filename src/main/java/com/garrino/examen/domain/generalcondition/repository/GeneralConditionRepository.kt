/*
 * Contract with one call that yields the CGU text as a Single.
 */
package com.garrino.examen.domain.generalcondition.repository

import io.reactivex.Single

interface GeneralConditionRepository {

    fun getCGU(): Single<String>
}
