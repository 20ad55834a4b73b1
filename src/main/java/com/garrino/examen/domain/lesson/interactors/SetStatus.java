/*
 * A use case that writes a lesson's Status through the repository and hands back the repository's
 * Boolean result.
 */
package com.garrino.examen.domain.lesson.interactors;

import com.garrino.examen.domain.lesson.repository.LessonRepository;
import com.garrino.learning.core.data.common.Status;

import io.reactivex.Single;

public class SetStatus {

    private final LessonRepository lessonRepository;

    public SetStatus(LessonRepository lessonRepository) {
        this.lessonRepository = lessonRepository;
    }

    /**
     * The chapter id, lesson id and status are forwarded in the same order, and nothing runs until
     * the returned Single is subscribed to.
     */
    public Single<Boolean> buildUseCaseSingle(int chapterId, int lessonId, Status status) {
        return lessonRepository.setStatus(chapterId,lessonId,status);
    }
}
