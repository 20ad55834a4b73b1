/*
 * Retrofit endpoints of the report backend, returning RxJava types that ReportService adapts.
 */
package com.garrino.reportmanager.internal

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface IServiceReport {

    /**
     * The language argument is sent as the locale query parameter.
     */
    @GET("/reasons/public-list")
    fun getReasonList(@Query("locale") language: String): Single<List<ReasonData>>

    @POST("/reports")
    fun reportContent(@Body reportData: ReportData): Completable
}
