/*
 * Fetches a ConstraintsEntity from a JSON endpoint as an RxJava Single. getConstraints asks
 * getService for an IServiceDomain proxy, and client builds it from scratch each time, so every
 * call gets a new OkHttpClient with ChuckInterceptor and Gson decoding.
 */
package com.garrino.examen.data.source

import android.content.Context
import com.garrino.examen.data.entity.ConstraintsEntity
import com.garrino.examen.data.service.IServiceDomain
import com.garrino.examen.utils.ServerUrl
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DomainService(val context: Context) {

    private fun getService(): IServiceDomain {
        return client().create(IServiceDomain::class.java)
    }

    /**
     * Retrofit rejects a base URL whose path lacks a trailing '/', so whatever ServerUrl.of
     * returns must keep it.
     */
    private fun client(): Retrofit {
        val client = OkHttpClient.Builder()
        client.addInterceptor(ChuckInterceptor(context))
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://api.example/situation/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build()

        return retrofit
    }

    /**
     * No request is sent until subscription, and both the work and the result stay on
     * Schedulers.io, so UI callers must switch threads themselves.
     */
    fun getConstraints(): Single<ConstraintsEntity> {
        return getService().getConstraints()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }
}
