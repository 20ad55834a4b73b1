/*
 * Use case that asks the category repository for likely-subject categories. It forwards all five
 * filter arguments unchanged and returns the repository's Single without subscribing to it or
 * changing its result.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.repository.CategoryRepository;

import io.reactivex.Single;

import java.util.List;

public class GetCategoryLikelySubjectListUseCase {

    private final CategoryRepository categoryRepository;

    public GetCategoryLikelySubjectListUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    /**
     * type is a boxed Integer, so null is allowed here, and the repository decides what null
     * means.
     */
    public Single<List<Category>> buildUseCaseSingle(
            int categoryId,
            int subCategoryId,
            List<Integer> parentIdList,
            List<Integer> excludeIdList,
            Integer type) {

        return categoryRepository.getCategoryLikelySubjectList(
                categoryId,
                subCategoryId,
                parentIdList,
                excludeIdList,
                type);

    }

}
