/*
 * Turns a Lesson into a list entry holding its id, name and creation time.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.ArticleItemModel;

public class ArticleItemModelMapper extends EntityModelMapper<Lesson, ArticleItemModel> {

    @Override public ArticleItemModel transform(Lesson lesson) {

        // Unlike several sibling mappers, a null lesson raises IllegalStateException, so a caller
        // catching IllegalArgumentException will not intercept it.
        if (lesson == null) throw new IllegalStateException("Cannot transform a null value");

        ArticleItemModel articleItemModel = new ArticleItemModel(lesson.getId());
        articleItemModel.setName(lesson.getName());
        articleItemModel.setCreatedAt(lesson.getCreatedAt());

        return articleItemModel;
    }
}
