/*
 * Retrofit call that loads the likely subjects of a category from a JSON file named after it;
 * encoded=true inserts the value unescaped.
 */
package com.garrino.examen.data.service;

import com.garrino.examen.data.entity.kit.CategoryLikelySubjectEntity;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IServiceLikelySubject {

    @GET("Sujets_Probables_{category}.json")
    Single<List<CategoryLikelySubjectEntity>> getCategoryLikelySubject(@Path(value = "category", encoded = true) String category);
}
