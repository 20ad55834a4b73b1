/*
 * Exposes single-lesson operations as RxJava Singles that build a LessonDataBase from the id at
 * subscription and emit either the wrapper, the boolean from setStatus or the media list from
 * getYoutube. Any exception from the wrapper reaches the subscriber as an error.
 */
package com.garrino.examen.data.entity.repository.datasource.database;

import com.garrino.learning.core.data.LessonDataBase;
import com.garrino.learning.core.data.MediaDataBase;
import com.garrino.learning.core.data.common.Status;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

public class DatabaseLessonDataStore {

    public Single<LessonDataBase> getLesson(final int id) {

        return Single.create(new SingleOnSubscribe<LessonDataBase>() {
            @Override
            public void subscribe(SingleEmitter<LessonDataBase> emitter) throws Exception {
                emitter.onSuccess(new LessonDataBase(id));
            }
        });
    }

    /**
     * Writes the status for this user and lesson and emits the boolean from setStatus as the
     * success value, even when it is false.
     */
    public Single<Boolean> setStatus(final int userId, final int id, final Status status) {

        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                LessonDataBase lesson = new LessonDataBase(id);
                emitter.onSuccess(lesson.setStatus(userId, status));

            }
        });
    }

    public Single<List<MediaDataBase>> getVideos(final int id) {

        return Single.create(new SingleOnSubscribe<List<MediaDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<MediaDataBase>> emitter) throws Exception {
                LessonDataBase lesson = new LessonDataBase(id);
                emitter.onSuccess(lesson.getYoutube());
            }
        });
    }
}
