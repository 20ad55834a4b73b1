/*
 * Wraps a Retrofit proxy for a news endpoint and returns each response as an RxJava Single of
 * ResponseNewsEntity. The constructor builds OkHttp with a Chuck interceptor, Gson conversion and
 * the RxJava 2 adapter, then creates one IServiceNews proxy that both calls share.
 */
package com.garrino.examen.data.entity.repository.datasource.kit;

import android.content.Context;

import com.garrino.examen.utils.ServerUrl;
import com.garrino.examen.data.entity.kit.ResponseNewsEntity;
import com.garrino.examen.data.service.IServiceNews;
import com.garrino.examen.utils.DataUtils;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Single;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceNews {

    private static final String URL = "https://api.example/access/user/";

    private final IServiceNews serviceNews;

    public ServiceNews(Context context) {
        this.serviceNews = getService(context).create(IServiceNews.class);
    }

    private Retrofit getService(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new ChuckInterceptor(context));

        return new Retrofit.Builder()
                .baseUrl(ServerUrl.of(URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build();
    }

    public Single<ResponseNewsEntity> getHighlightingNews(int categorySerieId) {
        // The series id is mapped through DataUtils.getIdNews, and the fixed "featured-news"
        // string is passed as the second argument.
        return serviceNews.getHighlightingNews(DataUtils.getIdNews(categorySerieId), "featured-news");
    }

    public Single<ResponseNewsEntity> getNewsDetails(int newsId) {
        // The news id is passed through unchanged, and no request is sent until the returned
        // Single is subscribed.
        return serviceNews.getNewsDetails(newsId);
    }
}
