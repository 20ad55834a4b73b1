/*
 * Maps a pair of a Category and a score to a pair of a CategoryItemModel and the same score. It
 * copies the category's id, name, quiz and lesson counts, completed-content total and image id.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import androidx.core.util.Pair;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.CategoryItemModel;

public class SubjectWithScoreItemModelMapper extends EntityModelMapper<Pair<Category, Float>, Pair<CategoryItemModel, Float>> {

    @Override protected Pair<CategoryItemModel, Float> transform(Pair<Category, Float> subjectWithScore) {
        if (subjectWithScore == null) throw new IllegalArgumentException("Cannot transform a null value");
        // Only the category half is checked. The Float score passes through as is, even when it is
        // null.
        if (subjectWithScore.first != null) {
            CategoryItemModel subjectItemModel = new CategoryItemModel(subjectWithScore.first.getId());
            subjectItemModel.setName(subjectWithScore.first.getName());
            subjectItemModel.setNbQuizzes(subjectWithScore.first.getNbQuizzes());
            subjectItemModel.setNbLessons(subjectWithScore.first.getNbLessons());
            subjectItemModel.setTotalContentsDone(subjectWithScore.first.getTotalContentsDone());
            subjectItemModel.setImageId(subjectWithScore.first.getImageId());
            return new Pair<>(subjectItemModel, subjectWithScore.second);
        }

        // A pair whose category is null yields null instead of a pair, so callers get null rather
        // than a model.
        return null;
    }

}
