/*
 * Reads, updates and deletes a user profile using a token supplied by the caller. Each public
 * method passes the token to getService, which stores it in currentToken before calling client.
 * client reads that field to decide whether to add AuthHeaderProvider, so the store must happen
 * first. A new Retrofit and OkHttpClient is built on each call.
 */
package com.garrino.examen.data.source

import android.content.Context
import android.text.TextUtils
import com.garrino.examen.data.entity.UserProfileEntity
import com.garrino.examen.data.service.IServiceUserProfile
import com.garrino.examen.utils.ServerUrl
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class UserProfileService(val context: Context) {
    /**
     * Holds the last token given to getService. It is null until the first call and is overwritten
     * by each later call.
     */
    private var currentToken: String? = null

    private fun getService(token: String): IServiceUserProfile {
        this.currentToken = token
        return client().create(IServiceUserProfile::class.java)
    }

    private fun client(): Retrofit {
        val client = OkHttpClient.Builder()
        client.addInterceptor(ChuckInterceptor(context))

        // TextUtils.isEmpty is true for both null and "", so a blank token gives a client without
        // AuthHeaderProvider, and the !! below cannot throw.
        if (!TextUtils.isEmpty(currentToken)) {
            client.addInterceptor(AuthHeaderProvider(this.currentToken!!))
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://api.example/users/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build()

        return retrofit
    }

    fun getUser(token: String): Single<UserProfileEntity> {
        return getService(token).getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    fun setUser(token: String, userEntity: UserProfileEntity): Single<UserProfileEntity> {
        return getService(token).setUser(userEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    /**
     * Returns the raw ResponseBody without Gson conversion, so the caller must read or close it.
     */
    fun removeUser(token: String): Single<ResponseBody> {
        return getService(token).removeUser()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }
}
