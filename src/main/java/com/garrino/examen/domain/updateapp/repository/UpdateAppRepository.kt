/*
 * Data-layer contract that supplies an UpdateApp for a given exam string.
 */
package com.garrino.examen.domain.updateapp.repository

import com.garrino.examen.domain.updateapp.UpdateApp
import io.reactivex.Single

interface UpdateAppRepository {

    fun getUpdateApp(exam: String): Single<UpdateApp>
}
