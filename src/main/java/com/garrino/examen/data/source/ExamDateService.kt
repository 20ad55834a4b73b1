/*
 * Fetches the dates for a given exam as a list of ExamDatesEntity decoded from JSON. getExamDates
 * gets an IServiceExamDates proxy through getService, and client builds a fresh Retrofit and
 * OkHttpClient, with ChuckInterceptor and Gson, on every call.
 */
package com.garrino.examen.data.source

import android.content.Context
import com.garrino.examen.data.entity.ExamDatesEntity
import com.garrino.examen.data.service.IServiceExamDates
import com.garrino.examen.utils.ServerUrl
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ExamDateService(val context: Context) {

    private fun getService(): IServiceExamDates {
        return client().create(IServiceExamDates::class.java)
    }

    private fun client(): Retrofit {
        val client = OkHttpClient.Builder()
        client.addInterceptor(ChuckInterceptor(context))
        val retrofit = Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://learning.example/Bac/DatesduBac/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client.build())
                .build()

        return retrofit
    }

    /**
     * exam is passed unchanged to IServiceExamDates.getExamDates, with no check for an empty value
     * here. The Single is cold, and both subscription and delivery run on Schedulers.io.
     */
    fun getExamDates(exam: String): Single<List<ExamDatesEntity>> {
        return getService().getExamDates(exam)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }
}
