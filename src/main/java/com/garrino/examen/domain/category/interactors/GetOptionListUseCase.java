/*
 * Use case that fetches the option categories for one category id, delegating to the category
 * repository and returning its Single without change.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.repository.CategoryRepository;

import io.reactivex.Single;

import java.util.List;

public class GetOptionListUseCase {

    private final CategoryRepository categoryRepository;

    public GetOptionListUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    public Single<List<Category>> buildUseCaseSingle(int categoryId){

        // Nothing is cached here, so each call asks the repository again.
        return categoryRepository.getOptionList(categoryId);

    }

}
