/*
 * Fetches past-paper listings for an exam series through a Retrofit proxy that the constructor
 * builds once, with Chuck logging, Gson JSON conversion and the RxJava 2 call adapter.
 */
package com.garrino.examen.data.entity.repository.datasource.kit;

import android.content.Context;

import com.garrino.examen.utils.ServerUrl;
import com.garrino.examen.data.entity.kit.ResponsePastPaperEntity;
import com.garrino.examen.data.service.IServicePastPaper;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServicePastPaper {

    private static final String URL = "https://api.example/access/user/";

    private final IServicePastPaper servicePastPaper;

    public ServicePastPaper(Context context) {
        this.servicePastPaper = getService(context).create(IServicePastPaper.class);
    }

    private Retrofit getService(Context context) {
        // This client is built separately from the news client even though the base URL text is
        // the same, so the two share no connection pool or interceptor instance.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new ChuckInterceptor(context));

        return new Retrofit.Builder()
                .baseUrl(ServerUrl.of(URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();
    }

    public Single<ResponsePastPaperEntity> getResponsePastPaper(int categorySerieId) {
        // The series id reaches the interface unchanged, unlike the news and likely-subject
        // services, which translate it first.
        return servicePastPaper.getResponsePastPaper(categorySerieId);
    }
}
