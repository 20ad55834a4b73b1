/*
 * Turns lesson and media records from a local data store into domain objects for the domain
 * layer's LessonRepository. Each read goes to the store and is converted inside a map step. A
 * failed store Single passes its error straight on without reaching a mapper. The status write is
 * handed to the store unchanged.
 */
package com.garrino.examen.data.entity.repository;

import com.garrino.examen.data.entity.mapper.LessonMapper;
import com.garrino.examen.data.entity.mapper.MediaYoutubeMapper;
import com.garrino.examen.data.entity.repository.datasource.database.DatabaseLessonDataStore;
import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.domain.lesson.repository.LessonRepository;
import com.garrino.learning.core.data.LessonDataBase;
import com.garrino.learning.core.data.MediaDataBase;
import com.garrino.learning.core.data.common.Status;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

public class LessonDataRepository implements LessonRepository {
    private final DatabaseLessonDataStore lessonDataStore = new DatabaseLessonDataStore();

    private final LessonMapper lessonMapper = new LessonMapper();
    private final MediaYoutubeMapper mediaYoutubeMapper = new MediaYoutubeMapper();

    @Override
    public Single<Lesson> getLesson(final int userId, int lessonId) {
        // Only the lesson id reaches the store. The user id is passed only to the mapper, together
        // with the loaded record.
        return lessonDataStore.getLesson(lessonId)
                .map(new Function<LessonDataBase, Lesson>() {
                    @Override
                    public Lesson apply(LessonDataBase lessonDataBase) {
                        return lessonMapper.transform(userId, lessonDataBase);
                    }
                });
    }

    @Override
    public Single<Boolean> setStatus(int userId, int lessonId, Status status) {
        return lessonDataStore.setStatus(userId, lessonId, status);
    }

    @Override
    public Single<List<String>> getVideoYoutubeIdList(int lessonId) {
        // The media records are reduced to a list of strings by the YouTube mapper, and which
        // entries end up in that list is decided by that mapper.
        return lessonDataStore.getVideos(lessonId)
                .map(new Function<List<MediaDataBase>, List<String>>() {
                    @Override
                    public List<String> apply(List<MediaDataBase> mediasDataBase) {
                        return mediaYoutubeMapper.transform(mediasDataBase);
                    }
                });
    }

}
