/*
 * Maps a Lesson to the text reading model: its id, name, content, status and audio id, plus the
 * quizzes linked to the lesson.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.LessonTextItemModel;

public class LessonTextItemModelMapper extends EntityModelMapper<Lesson, LessonTextItemModel> {

    /**
     * One quiz mapper is created per instance and reused on every transform call.
     */
    private final QuizItemModelMapper quizItemModelMapper = new QuizItemModelMapper();

    @Override public LessonTextItemModel transform(Lesson lesson) {
        if (lesson == null) throw new IllegalArgumentException("Cannot transform a null value");

        LessonTextItemModel lessonItemModel = new LessonTextItemModel(lesson.getId());
        lessonItemModel.setName(lesson.getName());
        lessonItemModel.setContent(lesson.getContent());
        lessonItemModel.setStatus(lesson.getStatus());
        lessonItemModel.setAudioId(lesson.getAudioId());
        // The lesson's quiz list goes through QuizItemModelMapper's inherited list overload, which
        // produces the linked QuizItemModel list.
        lessonItemModel.setLinkedQuizList(quizItemModelMapper.transform(lesson.getQuizList()));
        return lessonItemModel;
    }

}
