/*
 * Maps a Lesson to the video lesson model: its id, name, status, content and linked quizzes.
 * Unlike the text mapper, it does not copy an audio id.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.LessonVideoItemModel;

public class LessonVideoItemModelMapper extends EntityModelMapper<Lesson, LessonVideoItemModel> {

    /**
     * Held per instance and reused for every lesson this mapper converts.
     */
    private final QuizItemModelMapper quizItemModelMapper = new QuizItemModelMapper();

    @Override public LessonVideoItemModel transform(Lesson lesson) {
        if (lesson == null) throw new IllegalArgumentException("Cannot transform a null value");

        LessonVideoItemModel lessonItemModel = new LessonVideoItemModel(lesson.getId());
        lessonItemModel.setName(lesson.getName());
        lessonItemModel.setStatus(lesson.getStatus());
        lessonItemModel.setContent(lesson.getContent());
        // Linked quizzes are converted through the quiz mapper's inherited list overload.
        lessonItemModel.setLinkedQuizList(quizItemModelMapper.transform(lesson.getQuizList()));
        return lessonItemModel;
    }

}
