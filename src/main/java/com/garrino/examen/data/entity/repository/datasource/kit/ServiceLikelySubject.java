/*
 * Builds a Retrofit client for one HTTP endpoint and exposes a call that fetches likely-subject
 * categories for an exam series. The constructor assembles OkHttp with a Chuck interceptor, Gson
 * JSON conversion and an RxJava 2 call adapter, then creates the IServiceLikelySubject proxy once.
 */
package com.garrino.examen.data.entity.repository.datasource.kit;

import android.content.Context;

import com.garrino.examen.utils.ServerUrl;
import com.garrino.examen.data.entity.kit.CategoryLikelySubjectEntity;
import com.garrino.examen.data.service.IServiceLikelySubject;
import com.garrino.examen.utils.DataUtils;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Single;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceLikelySubject {

    /**
     * Retrofit rejects a base URL whose path has no trailing slash, so keep it when editing; the
     * value goes through ServerUrl.of before use.
     */
    private static final String URL = "https://files.example/Bac/SujetsProbables/2018/";

    private final IServiceLikelySubject serviceLikelySubject;

    public ServiceLikelySubject(Context context) {
        this.serviceLikelySubject = getService(context).create(IServiceLikelySubject.class);
    }

    private Retrofit getService(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // ChuckInterceptor records each request and response so they can be inspected in the app.
        httpClient.addInterceptor(new ChuckInterceptor(context));

        return new Retrofit.Builder()
                .baseUrl(ServerUrl.of(URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();
    }

    public Single<List<CategoryLikelySubjectEntity>> getCategoryLikelySubject(int categorySerieId) {
        // The series id is translated with DataUtils.getShortName before it reaches the interface.
        return serviceLikelySubject.getCategoryLikelySubject(DataUtils.getShortName(categorySerieId));
    }
}
