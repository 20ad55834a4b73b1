/*
 * Serves the general conditions text by passing each request straight to GeneralConditionService.
 * It adds no mapping or caching.
 */
package com.garrino.examen.data.repository

import android.content.Context

import com.garrino.examen.data.source.GeneralConditionService
import com.garrino.examen.domain.generalcondition.repository.GeneralConditionRepository

import io.reactivex.Single

class GeneralConditionDataRepository (val context: Context) : GeneralConditionRepository{

    private val generalConditionService = GeneralConditionService(context)

    /**
     * The Single is returned exactly as the service built it, so its errors and threading come
     * from the service.
     */
    override fun getCGU(): Single<String> {
        return generalConditionService.getCGU()
    }
}
private const val TAG = "GeneralConditionDataRepository"
