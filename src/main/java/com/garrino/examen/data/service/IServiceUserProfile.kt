/*
 * Retrofit interface for the current user's profile at the "me" path, which can read, patch or
 * delete it. Every call sends the same content type, platform and version headers.
 */
package com.garrino.examen.data.service

import com.garrino.examen.data.entity.UserProfileEntity
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH

interface IServiceUserProfile {

    @GET("me")
    @Headers("Content-Type: application/json", "X-GarriNo-Platform:Android", "X-GarriNo-Situation-Version:v3")
    fun getUser(): Single<UserProfileEntity>

    /**
     * PATCH sends the given entity as the JSON body and returns the profile the server sends back.
     */
    @Headers("Content-Type: application/json", "X-GarriNo-Platform:Android", "X-GarriNo-Situation-Version:v3")
    @PATCH("me")
    fun setUser(@Body userEntity: UserProfileEntity): Single<UserProfileEntity>

    /**
     * Deletion yields the raw response body rather than a parsed entity.
     */
    @DELETE("me")
    @Headers("Content-Type: application/json", "X-GarriNo-Platform:Android", "X-GarriNo-Situation-Version:v3")
    fun removeUser(): Single<ResponseBody>
}
