/*
 * Use case that fetches the speciality categories for one category id by delegating to the
 * category repository, returning its Single as is.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.repository.CategoryRepository;

import io.reactivex.Single;

import java.util.List;

public class GetSpecialityListUseCase {

    private final CategoryRepository categoryRepository;

    public GetSpecialityListUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    public Single<List<Category>> buildUseCaseSingle(int categoryId){

        // The list is not filtered or mapped here.
        return categoryRepository.getSpecialityList(categoryId);

    }

}
