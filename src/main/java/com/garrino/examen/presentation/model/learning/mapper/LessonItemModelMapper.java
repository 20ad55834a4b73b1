/*
 * Maps a Lesson to a list row with its id, name, estimated reading time, status, video flag and
 * premium flag.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.LessonItemModel;

public class LessonItemModelMapper extends EntityModelMapper<Lesson, LessonItemModel> {

    @Override public LessonItemModel transform(Lesson lesson) {

        // A null lesson throws IllegalStateException, not the IllegalArgumentException used by the
        // pager, text and video lesson mappers.
        if (lesson == null) throw new IllegalStateException("Cannot transform a null value");

        LessonItemModel lessonItemModel = new LessonItemModel(lesson.getId());
        lessonItemModel.setName(lesson.getName());
        lessonItemModel.setEstimatedReadTime(lesson.getEstimatedReadTime());
        lessonItemModel.setStatus(lesson.getStatus());
        lessonItemModel.setHasVideo(lesson.isHasVideo());
        // The domain's premium-access flag becomes the model's premium flag.
        lessonItemModel.setPremium(lesson.isPremiumAccess());

        return lessonItemModel;
    }

}
