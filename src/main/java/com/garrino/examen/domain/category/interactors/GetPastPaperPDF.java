/*
 * Use case that fetches a past paper as a raw OkHttp response body, keyed by a string id, through
 * the category repository.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.repository.CategoryRepository;

import io.reactivex.Single;

import okhttp3.ResponseBody;

public class GetPastPaperPDF {

    private final CategoryRepository categoryRepository;

    public GetPastPaperPDF(CategoryRepository categoryRepository) {
        this.categoryRepository = categoryRepository;
    }

    /**
     * Whoever receives the ResponseBody must close it after reading.
     */
    public Single<okhttp3.ResponseBody> buildUseCaseSingle(String id){
        return categoryRepository.getPastPaperPDF(id);
    }

}
