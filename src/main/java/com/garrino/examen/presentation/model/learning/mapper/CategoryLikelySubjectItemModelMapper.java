/*
 * Reduces a Category to the id, name and image id needed by a likely-subject entry.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.CategoryLikelySubjectItemModel;

public class CategoryLikelySubjectItemModelMapper extends EntityModelMapper<Category, CategoryLikelySubjectItemModel> {

    /**
     * Other Category data, such as counts or description, is dropped. A null category throws
     * IllegalArgumentException before any model is created.
     */
    @Override protected CategoryLikelySubjectItemModel transform(Category category) {
        if (category == null) throw new IllegalArgumentException("Cannot transform a null value");

        CategoryLikelySubjectItemModel categoryLikelySubjectItemModel = new CategoryLikelySubjectItemModel(category.getId());
        categoryLikelySubjectItemModel.setName(category.getName());
        categoryLikelySubjectItemModel.setImageId(category.getImageId());
        return categoryLikelySubjectItemModel;
    }

}
