/*
 * Downloads a past-paper file as a raw OkHttp ResponseBody through a Retrofit proxy created once
 * in the constructor.
 */
package com.garrino.examen.data.entity.repository.datasource.kit;

import android.content.Context;

import com.garrino.examen.utils.ServerUrl;
import com.garrino.examen.data.service.IServicePastPaperDownload;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Single;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServicePastPaperDownload {

    private static final String BASE_URL = "https://cdn.example/prod/files/";

    private final IServicePastPaperDownload servicePastPaper;

    public ServicePastPaperDownload(Context context) {
        this.servicePastPaper = getService(context).create(IServicePastPaperDownload.class);
    }

    private Retrofit getService(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new ChuckInterceptor(context));

        // No converter factory is added because Retrofit handles ResponseBody natively, so the
        // caller must read and close the body itself.
        return new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl(ServerUrl.of(BASE_URL))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Single<ResponseBody> getPastPaperPDF(String filePath) {
        // filePath is handed to the interface unchanged, and the interface resolves it against the
        // base URL.
        return servicePastPaper.getPastPaperPDF(filePath);
    }
}
