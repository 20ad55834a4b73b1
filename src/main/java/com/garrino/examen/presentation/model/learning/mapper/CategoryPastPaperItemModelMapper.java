/*
 * Reduces a Category to the id, name and image id shown for a past-paper category entry.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.CategoryPastPaperItemModel;

public class CategoryPastPaperItemModelMapper extends EntityModelMapper<Category, CategoryPastPaperItemModel> {

    @Override protected CategoryPastPaperItemModel transform(Category category) {
        // A null category fails fast with IllegalArgumentException. No other Category field is
        // read, so the model carries no counts or progress.
        if (category == null) throw new IllegalArgumentException("Cannot transform a null value");

        CategoryPastPaperItemModel categoryPastPaperItemModel = new CategoryPastPaperItemModel(category.getId());
        categoryPastPaperItemModel.setName(category.getName());
        categoryPastPaperItemModel.setImageId(category.getImageId());
        return categoryPastPaperItemModel;
    }

}
