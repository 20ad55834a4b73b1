/*
 * Builds one Retrofit client over OkHttp from the backend base URL and exposes the two report
 * endpoints. It converts between the wire models and the public Report and ReportReason types.
 */
package com.garrino.reportmanager.internal

import com.garrino.reportmanager.Report
import com.garrino.reportmanager.ReportReason
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal class ReportService(baseUrl: String, debug: Boolean) {

    private val client: Retrofit

    init {
        val httpClient = OkHttpClient.Builder()

        // When debug is true, full request and response bodies, including report comments, are
        // logged.
        if (debug) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            httpClient.addInterceptor(logging)
        }

        client = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build()
    }

    /**
     * A new service proxy is created on each call rather than cached.
     */
    private fun getService() = client.create(IServiceReport::class.java)

    fun getReasonList(language: String): Single<List<ReportReason>> {

        return getService()
                .getReasonList(language)
                .map { it.map { it.toReportReason() } }
    }

    fun reportContent(report: Report): Completable {
        val reportData = ReportData(report)
        return getService()
                .reportContent(reportData)
    }
}
