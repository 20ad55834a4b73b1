/*
 * Use case that fetches the update notice for an exam by forwarding the exam string to
 * UpdateAppRepository and returning its Single unchanged.
 */
package com.garrino.examen.domain.updateapp.interactor

import com.garrino.examen.domain.updateapp.UpdateApp
import com.garrino.examen.domain.updateapp.repository.UpdateAppRepository
import io.reactivex.Single

class GetUpdateApp(private val updateAppRepository: UpdateAppRepository) {

    /** Builds a Single Observable RxJava */
    fun buildUseCaseSingle(exam: String): Single<UpdateApp> {
        return updateAppRepository.getUpdateApp(exam)
    }
}
