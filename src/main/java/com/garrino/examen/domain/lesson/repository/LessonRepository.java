/*
 * The data access contract used by the lesson use cases: one read of a lesson, one status write,
 * and a read of video ids.
 */
package com.garrino.examen.domain.lesson.repository;

import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.learning.core.data.common.Status;

import io.reactivex.Single;

import java.util.List;

public interface LessonRepository {

    Single<Lesson> getLesson(int chapterId, int lessonId);

    Single<Boolean> setStatus(int chapterId, int lessonId, Status status);

    /**
     * Keyed by lesson id alone, with no chapter id.
     */
    Single<List<String>> getVideoYoutubeIdList(int lessonId);
}
