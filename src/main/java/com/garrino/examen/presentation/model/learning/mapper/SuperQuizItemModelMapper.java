/*
 * Converts a domain Category into the CategorySuperQuizItemModel shown in the super quiz list by
 * copying its id, name and image id. The collection form that presenters call on this mapper is
 * inherited from EntityModelMapper.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.CategorySuperQuizItemModel;

public class SuperQuizItemModelMapper extends EntityModelMapper<Category, CategorySuperQuizItemModel> {
    @Override
    protected CategorySuperQuizItemModel transform(Category category) {
        // A null category is rejected with IllegalArgumentException instead of producing an empty
        // model.
        if(category==null){
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        // The id is supplied to the constructor, and name and image id are then copied across
        // unchanged.
        CategorySuperQuizItemModel categorySuperQuizItemModel = new CategorySuperQuizItemModel(category.getId());
        categorySuperQuizItemModel.setName(category.getName());
        categorySuperQuizItemModel.setImageId(category.getImageId());

        return categorySuperQuizItemModel;
    }
}
