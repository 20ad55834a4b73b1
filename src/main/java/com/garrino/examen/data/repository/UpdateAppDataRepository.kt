/*
 * Answers update queries by fetching the whole update list from the service and passing the first
 * Android entry whose name equals the exam to updateAppMapper; nothing is fetched until the
 * returned Single is subscribed.
 */
package com.garrino.examen.data.repository

import android.content.Context

import com.garrino.examen.data.entity.Platform
import com.garrino.examen.data.mapper.updateAppMapper
import com.garrino.examen.data.source.UpdateAppService
import com.garrino.examen.domain.updateapp.UpdateApp
import com.garrino.examen.domain.updateapp.repository.UpdateAppRepository

import io.reactivex.Single

private const val TAG = "UpdateAppDataRepository"

class UpdateAppDataRepository(val context: Context) : UpdateAppRepository {

    /**
     * Created once from the repository's context, so every call shares this service instance.
     */
    private val updateService = UpdateAppService(context)

    // The mapper receives null when no Android entry matches the exam
    override fun getUpdateApp(exam: String): Single<UpdateApp> = updateService.getListUpdateApp()
            .map { list -> updateAppMapper(list.firstOrNull { element -> element.name == exam && element.platform == Platform.ANDROID }) }

}
