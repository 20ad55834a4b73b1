package com.garrino.learning.core.data;

import android.database.Cursor;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.common.Ordering;
import com.garrino.learning.core.data.common.Status;
import com.garrino.learning.core.database.SQLiteHelper;
import com.garrino.learning.core.database.contract.table.lesson.LessonTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the content table lesson: an HTML content, its creation time in epoch seconds, its
 * medias (audio, YouTube videos) and its linked quizzes. The row is read on first use.
 */
public class LessonDataBase {

    private final int id;
    private boolean loaded;
    private String name;
    private String content;
    private long createdAt;

    public LessonDataBase(int id) {
        this.id = id;
    }

    private void load() {
        if (!loaded) {
            Cursor cursor = LearningManager.rawQuery(SQLiteHelper.query(LessonTable.getName() + ", lesson.content, lesson.created_at",
                    LessonTable.TABLE, LessonTable.getId() + " =? "), DataBaseQueries.args(id));
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
                content = cursor.getString(1);
                createdAt = cursor.getLong(2);
            }
            cursor.close();
            loaded = true;
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        load();
        return name;
    }

    public String getContent() {
        load();
        return content;
    }

    /**
     * Epoch seconds.
     */
    public long getCreatedAt() {
        load();
        return createdAt;
    }

    public List<MediaDataBase> getAudios() {
        return DataBaseQueries.medias("lesson_media", "lesson_id", id, MediaDataBase.MimeType.AUDIO);
    }

    /**
     * YouTube videos; their okulus id is the YouTube video id.
     */
    public List<MediaDataBase> getYoutube() {
        return DataBaseQueries.medias("lesson_media", "lesson_id", id, MediaDataBase.MimeType.YOUTUBE);
    }

    public List<QuizDataBase> getQuizzes() {
        List<QuizDataBase> quizzes = new ArrayList<>();
        for (int quizId : DataBaseQueries.ids(SQLiteHelper.query("lesson_quiz.quiz_id", "lesson_quiz", "lesson_quiz.lesson_id =? ",
                "lesson_quiz.ordering " + Ordering.ASC), DataBaseQueries.args(id))) {
            quizzes.add(new QuizDataBase(quizId));
        }
        return quizzes;
    }

    public Status getStatus(int userId) {
        return DataBaseQueries.status("lesson_user", "lesson_id", userId, id);
    }

    public boolean setStatus(int userId, Status status) {
        return DataBaseQueries.setStatus("lesson_user", "lesson_id", userId, id, status);
    }

    /**
     * Any column of the row, e.g. "estimated_time"; IllegalStateException when it does not exist.
     */
    public Object getColumn(String column) {
        return DataBaseQueries.column(LessonTable.TABLE, id, column);
    }
}
