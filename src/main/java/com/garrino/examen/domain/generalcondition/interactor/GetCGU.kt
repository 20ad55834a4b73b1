/*
 * Returns the general condition repository's getCGU Single unchanged, so the string reaches
 * callers exactly as the repository emits it.
 */
package com.garrino.examen.domain.generalcondition.interactor

import com.garrino.examen.domain.generalcondition.repository.GeneralConditionRepository

import io.reactivex.Single

class GetCGU (private val generalConditionRepository: GeneralConditionRepository) {

    fun buildUseCaseSingle(): Single<String> {
        return generalConditionRepository.getCGU()
    }
}
