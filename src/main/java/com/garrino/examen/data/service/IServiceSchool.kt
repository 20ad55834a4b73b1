/*
 * Retrofit interface for school lookups: fetch one school by id, or search for a list by school
 * type and free text.
 */
package com.garrino.examen.data.service

import com.garrino.examen.data.entity.SchoolEntity
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface IServiceSchool {

    @GET("{id}")
    @Headers("Content-Type: application/json")
    fun getSchool(@Path("id") id: String): Single<SchoolEntity>

    /**
     * Both values are sent as the schoolType and query URL parameters.
     */
    @GET("search")
    @Headers("Content-Type: application/json")
    fun getSchoolList(@Query("schoolType")schoolType:String,@Query("query")text:String):Single<List<SchoolEntity>>

}
