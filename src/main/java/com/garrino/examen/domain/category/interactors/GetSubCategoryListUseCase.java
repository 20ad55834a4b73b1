/*
 * Use case with two ways to fetch subcategory lists from the category repository. The short form
 * uses only the category and subcategory ids. The full form also forwards parent and exclude id
 * lists, a nullable type and two boolean flags. Both return the repository's Single unchanged.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.repository.CategoryRepository;

import io.reactivex.Single;

import java.util.List;

public class GetSubCategoryListUseCase {

    private final CategoryRepository categoryRepository;

    public GetSubCategoryListUseCase(CategoryRepository categoryRepository) {
        this.categoryRepository = categoryRepository;
    }

    public Single<List<Category>> buildUseCaseSingle(int categoryId, int subCategoryId) {

        return categoryRepository.getSubCategoryList(categoryId, subCategoryId);

    }

    /**
     * Each argument goes, in the same position, to the seven-argument repository overload.
     */
    public Single<List<Category>> buildUseCaseSingle(
        int categoryId,
        int subCategoryId,
        List<Integer> parentIdList,
        List<Integer> excludeIdList,
        Integer type,
        boolean withTypeChildren,
        boolean withContentForSubCategory) {

        return categoryRepository.getSubCategoryList(
            categoryId,
            subCategoryId,
            parentIdList,
            excludeIdList,
            type,
            withTypeChildren,
            withContentForSubCategory);

    }

}
