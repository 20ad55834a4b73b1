/*
 * Fetches the list of UpdateAppEntity records from a fixed JSON endpoint. getListUpdateApp gets an
 * IServiceUpdateApp proxy through getService. Each time, client builds a fresh OkHttpClient with
 * ChuckInterceptor and a new Retrofit instance.
 */
package com.garrino.examen.data.source

import android.content.Context
import com.garrino.examen.data.entity.UpdateAppEntity
import com.garrino.examen.data.service.IServiceUpdateApp
import com.garrino.examen.utils.ServerUrl
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class UpdateAppService(val context: Context) {

    private fun getService(): IServiceUpdateApp {
        return client().create(IServiceUpdateApp::class.java)
    }

    private fun client(): Retrofit {
        val client = OkHttpClient.Builder()
        client.addInterceptor(ChuckInterceptor(context))
        // Gson maps the JSON array onto List<UpdateAppEntity>, so the response must fit that
        // entity's shape.
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://learning.example/ApplicationsMobiles/MiseAJourForcee/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build()

        return retrofit
    }

    /**
     * Nothing is sent until subscription, and the result arrives on Schedulers.io.
     */
    fun getListUpdateApp(): Single<List<UpdateAppEntity>>{
        return getService().getListUpdateApp()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }
}
