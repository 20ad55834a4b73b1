/*
 * Retrofit interface that fetches the constraints resource as a ConstraintsEntity, sending
 * platform and version headers with the request.
 */
package com.garrino.examen.data.service

import com.garrino.examen.data.entity.ConstraintsEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers

interface IServiceDomain {

    @GET("constraints")
    @Headers("Content-Type: application/json", "X-GarriNo-Platform:Android", "X-GarriNo-Situation-Version:v3")
    fun getConstraints(): Single<ConstraintsEntity>

}
