/*
 * Retrofit interface that downloads the terms-of-use HTML page as a raw string.
 */
package com.garrino.examen.data.service

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers

interface IServiceGeneralCondition {

    @GET("cgu.html")
    @Headers("Content-Type: text/html ")
    fun getCGU(): Single<String>

}
