/*
 * Maps a Category to a chapter row model with its id, name, quiz and lesson counts and premium
 * flag.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.CategoryChapterItemModel;

public class CategoryChapterItemModelMapper extends EntityModelMapper<Category, CategoryChapterItemModel> {

    @Override public CategoryChapterItemModel transform(Category category) {
        if (category == null) throw new IllegalArgumentException("Cannot transform a null value");

        CategoryChapterItemModel categoryItemModel = new CategoryChapterItemModel(category.getId());
        categoryItemModel.setName(category.getName());
        categoryItemModel.setNbQuizzes(category.getNbQuizzes());
        categoryItemModel.setNbLessons(category.getNbLessons());
        // The domain's premium-access flag is stored under the model's premium name. No other
        // Category fields, such as description or image, are carried over.
        categoryItemModel.setPremium(category.isPremiumAccess());
        return categoryItemModel;
    }

}
