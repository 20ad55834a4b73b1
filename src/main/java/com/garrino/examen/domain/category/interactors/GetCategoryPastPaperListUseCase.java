/*
 * Use case that asks the category repository for past-paper categories. It passes the ids, the
 * parent and exclude lists and the type through unchanged, and returns the repository's Single as
 * it comes.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.repository.CategoryRepository;

import io.reactivex.Single;

import java.util.List;

public class GetCategoryPastPaperListUseCase {

    private final CategoryRepository categoryRepository;

    public GetCategoryPastPaperListUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    public Single<List<Category>> buildUseCaseSingle(
            int categoryId,
            int subCategoryId,
            List<Integer> parentIdList,
            List<Integer> excludeIdList,
            Integer type){

        // Nothing is checked here, so null lists or a null type reach the repository exactly as
        // given.
        return categoryRepository.getCategoryPastPaperList(
                categoryId,
                subCategoryId,
                parentIdList,
                excludeIdList,
                type);

    }

}
