/*
 * Maps a Category to a speciality entry holding its id and a display name that marks empty
 * categories.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.SpecialityItemModel;

public class SpecialityItemModelDataMapper extends EntityModelMapper<Category, SpecialityItemModel> {

    @Override protected SpecialityItemModel transform(Category category) {
        if (category == null) throw new IllegalArgumentException("Cannot transform a null value");

        // For example, a category named Algebra with zero lessons and zero quizzes gets the name
        // Algebra*. A single lesson or a single quiz is enough to keep the plain name.
        SpecialityItemModel subjectItemModel = new SpecialityItemModel(category.getId());

        // Categories without any lesson or quiz are marked with a trailing '*'
        if (category.getNbLessons() > 0 || category.getNbQuizzes() > 0)
            subjectItemModel.setName(category.getName());
        else
            subjectItemModel.setName(category.getName() + '*');

        return subjectItemModel;
    }

}
