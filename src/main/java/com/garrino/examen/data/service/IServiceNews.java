/*
 * Retrofit calls for lessons: one loads a single lesson by id with its content, the other loads
 * all of a category's lessons, ordered by position with description, content and media links,
 * filtered by a has-metadata value.
 */
package com.garrino.examen.data.service;

import com.garrino.examen.data.entity.kit.ResponseNewsEntity;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IServiceNews {

    @GET("lessons?embed=content")
    Single<ResponseNewsEntity> getNewsDetails(@Query("ids") int ids);

    @GET("lessons?order=position&embed=desc,content,media-links&limit=10000")
    Single<ResponseNewsEntity> getHighlightingNews(@Query("categories") int categoryId,
                                                   @Query("has-metadata") String isHighlight);
}
