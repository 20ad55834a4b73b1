/*
 * Retrofit interface that fetches the list of application update entries from a static JSON file.
 */
package com.garrino.examen.data.service

import com.garrino.examen.data.entity.UpdateAppEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers

interface IServiceUpdateApp {

    @GET("update_applications.json")
    @Headers("Content-Type: application/json")
    fun getListUpdateApp(): Single<List<UpdateAppEntity>>
}
