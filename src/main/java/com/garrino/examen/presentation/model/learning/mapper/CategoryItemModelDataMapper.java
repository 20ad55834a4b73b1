/*
 * Builds the full category list item from a Category: id, name, description, quiz and lesson
 * counts, completed-content total, subcategory count, image id and partner flag.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;

public class CategoryItemModelDataMapper extends EntityModelMapper<Category, CategoryItemModel> {

    /**
     * Protected, so code outside this package and its subclasses cannot call it directly. A null
     * category throws IllegalArgumentException before any model is created.
     */
    @Override protected CategoryItemModel transform(Category category) {
        if (category == null) throw new IllegalArgumentException("Cannot transform a null value");

        CategoryItemModel subjectItemModel = new CategoryItemModel(category.getId());
        subjectItemModel.setName(category.getName());
        subjectItemModel.setDescription(category.getDescription());
        subjectItemModel.setNbQuizzes(category.getNbQuizzes());
        subjectItemModel.setNbLessons(category.getNbLessons());
        subjectItemModel.setTotalContentsDone(category.getTotalContentsDone());
        subjectItemModel.setNbSubCategories(category.getNbSubcategories());
        subjectItemModel.setImageId(category.getImageId());
        subjectItemModel.setPartnerBriefMe(category.isPartnerBriefMe());
        return subjectItemModel;
    }

}
