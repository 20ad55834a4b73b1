/*
 * Retrofit call that lists a category's documents with their metadata, categories and nested
 * documents, asking for up to 10000 at once.
 */
package com.garrino.examen.data.service;

import com.garrino.examen.data.entity.kit.ResponsePastPaperEntity;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IServicePastPaper {

    @GET("documents?&embed=metadata,categories,documents&limit=10000")
    Single<ResponsePastPaperEntity> getResponsePastPaper(@Query("categories-full") int categoryId);
}
