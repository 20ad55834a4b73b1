/*
 * Retrofit interface that loads exam dates from a JSON file chosen by exam category.
 */
package com.garrino.examen.data.service

import com.garrino.examen.data.entity.ExamDatesEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface IServiceExamDates {

    /**
     * The category is substituted without escaping, so "b" fetches dates_b.json.
     */
    @GET("dates_{exam}.json")
    @Headers("Content-Type: application/json")
    fun getExamDates(
        @Path(value = "exam", encoded = true) category: String
    ): Single<List<ExamDatesEntity>>

}
