/*
 * A use case that asks the lesson repository for a list of video id strings for one lesson.
 */
package com.garrino.examen.domain.lesson.interactors;

import com.garrino.examen.domain.lesson.repository.LessonRepository;

import io.reactivex.Single;

import java.util.List;

public class GetVideoListId {

    private final LessonRepository lessonRepository;

    public GetVideoListId(LessonRepository lessonRepository) {
        this.lessonRepository = lessonRepository;
    }

    /**
     * Only the lesson id is passed; unlike the detail and status calls, no chapter id is needed
     * here.
     */
    public Single<List<String>> buildUseCaseSingle(int lessonId) {
        return lessonRepository.getVideoYoutubeIdList(lessonId);
    }
}
