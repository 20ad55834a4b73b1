/*
 * A lesson-detail use case that holds a LessonRepository and returns its lookup result unchanged.
 */
package com.garrino.examen.domain.lesson.interactors;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.domain.lesson.repository.LessonRepository;

import io.reactivex.Single;

public class GetDetails {

    private final LessonRepository lessonRepository;

    public GetDetails(LessonRepository lessonRepository) {
        this.lessonRepository = lessonRepository;
    }

    /**
     * Both ids go to getLesson in the same order, and the Single is returned as is, so any error
     * or scheduling comes from the repository.
     */
    public Single<Lesson> buildUseCaseSingle(int chapterId, int lessonId) {
        return lessonRepository.getLesson(chapterId, lessonId);
    }
}
