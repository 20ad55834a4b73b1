/*
 * Reduces a Lesson to its id and video flag for a pager entry. Name, content and status are not
 * copied, and a null lesson throws IllegalArgumentException.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.LessonPagerItemModel;

public class LessonPagerItemModelMapper extends EntityModelMapper<Lesson, LessonPagerItemModel> {

    @Override public LessonPagerItemModel transform(Lesson lesson) {
        if (lesson == null) throw new IllegalArgumentException("Cannot transform a null value");

        LessonPagerItemModel lessonPagerItemModel = new LessonPagerItemModel(lesson.getId());
        lessonPagerItemModel.setHasVideo(lesson.isHasVideo());

        return lessonPagerItemModel;
    }

}
