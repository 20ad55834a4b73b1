/*
 * Use case that fetches the language categories under one category id by delegating straight to
 * the category repository.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.repository.CategoryRepository;

import io.reactivex.Single;

import java.util.List;

public class GetLanguageListUseCase {

    private final CategoryRepository categoryRepository;

    public GetLanguageListUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    /**
     * The Single comes from the repository unchanged, so the repository handles errors and empty
     * results.
     */
    public Single<List<Category>> buildUseCaseSingle(int categoryId){

        return categoryRepository.getLanguageList(categoryId);

    }

}
