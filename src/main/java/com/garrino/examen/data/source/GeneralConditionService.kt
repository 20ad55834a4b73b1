/*
 * Downloads the general conditions text as a raw String. getCGU goes through getService to a
 * Retrofit instance that getClient builds on each call. That instance uses ScalarsConverterFactory
 * instead of Gson, so the response body arrives unparsed.
 */
package com.garrino.examen.data.source

import android.content.Context
import com.garrino.examen.data.service.IServiceGeneralCondition
import com.garrino.examen.utils.ServerUrl
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class GeneralConditionService(val context: Context) {

    private fun getService(): IServiceGeneralCondition {
        return getClient().create(IServiceGeneralCondition::class.java)

    }

    private fun getClient(): Retrofit {
        val client = OkHttpClient.Builder()
        client.addInterceptor(ChuckInterceptor(context))
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://public.example/cgu/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build()

        return retrofit
    }

    fun getCGU(): Single<String> {
        // The result is delivered on an io thread, not on the main thread.
        return getService().getCGU().subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }
}
