package com.garrino.learning.core.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.data.common.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Query helpers shared by the *DataBase classes. Every value goes to SQLite as a bound argument;
 * only table and column names, which come from constants, are written into the SQL text. The user
 * tables (lesson_user, quiz_user, answer_user, ...) live in the user database attached to the
 * content database connection, so they are named without a schema.
 */
final class DataBaseQueries {

    /**
     * Status of a lesson or quiz with no row for the user.
     */
    static final Status DEFAULT_STATUS = Status.NONE;

    // Prevent instantiating
    private DataBaseQueries() {
        throw new IllegalAccessError("Utility class");
    }

    static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * "?,?,?" for three values.
     */
    static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Column 0 of every row, read as an int.
     */
    static List<Integer> ids(String sql, String[] args) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = LearningManager.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * Column 0 of the first row, or defaultValue when there is no row or the value is NULL.
     */
    static int intValue(String sql, String[] args, int defaultValue) {
        int value = defaultValue;
        Cursor cursor = LearningManager.rawQuery(sql, args);
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            value = cursor.getInt(0);
        }
        cursor.close();
        return value;
    }

    static float floatValue(String sql, String[] args, float defaultValue) {
        float value = defaultValue;
        Cursor cursor = LearningManager.rawQuery(sql, args);
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            value = cursor.getFloat(0);
        }
        cursor.close();
        return value;
    }

    /**
     * Reads one column of the row table.id as stored: null, an Integer (a Long when it does not
     * fit), a Double, a String or a byte[]. Throws IllegalStateException when the row or the
     * column does not exist.
     */
    static Object column(String table, int id, String column) {
        Cursor cursor = LearningManager.rawQuery("SELECT * FROM " + table + " WHERE " + table + ".id =?", args(id));
        try {
            int index = cursor.getColumnIndex(column);
            if (!cursor.moveToFirst() || index < 0) {
                throw new IllegalStateException("No column " + column + " for " + table + " " + id);
            }
            switch (cursor.getType(index)) {
                case Cursor.FIELD_TYPE_NULL:
                    return null;
                case Cursor.FIELD_TYPE_INTEGER:
                    long value = cursor.getLong(index);
                    if (value == (int) value) {
                        return (int) value;
                    }
                    return value;
                case Cursor.FIELD_TYPE_FLOAT:
                    return cursor.getDouble(index);
                case Cursor.FIELD_TYPE_BLOB:
                    return cursor.getBlob(index);
                default:
                    return cursor.getString(index);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The column of the user tables (answer_user, score_question_user, score_quiz_user) that
     * holds the id of a quiz of this type.
     */
    static String quizColumn(QuizType type) {
        switch (type) {
            case STORED:
                return "quiz_id";
            case CUSTOM:
                return "custom_quiz_id";
            default:
                return "generated_quiz_id";
        }
    }

    /**
     * Medias linked to one owner through a link table (category_media, lesson_media,
     * subquestion_media, answer_media) whose mime type matches mimeFilter, in link order.
     */
    static List<MediaDataBase> medias(String linkTable, String ownerColumn, int ownerId, MediaDataBase.MimeType mimeType) {
        String sql = "SELECT media.id, media.okulus_id, media.mime_type FROM " + linkTable
                + " JOIN media ON media.id = " + linkTable + ".media_id"
                + " WHERE " + linkTable + "." + ownerColumn + " =? AND media.mime_type LIKE ?"
                + " ORDER BY " + linkTable + ".ordering ASC";
        return medias(sql, args(ownerId, MediaDataBase.getStringFromMimeType(mimeType)));
    }

    static List<MediaDataBase> medias(String sql, String[] args) {
        List<MediaDataBase> medias = new ArrayList<>();
        Cursor cursor = LearningManager.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                medias.add(new MediaDataBase(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return medias;
    }

    // ---------------------------------------------------------------------------------------------
    // Progress of a user in a lesson or quiz: lesson_user, quiz_user and custom_quiz_user hold
    // (user_id, <id column>, status[, question_id]). Status is stored as its ordinal.
    // ---------------------------------------------------------------------------------------------

    static Status status(String table, String idColumn, int userId, int id) {
        int value = intValue("SELECT " + table + ".status FROM " + table
                + " WHERE " + table + ".user_id =? AND " + table + "." + idColumn + " =?", args(userId, id), -1);
        return value < 0 ? DEFAULT_STATUS : Status.values()[value];
    }

    /**
     * Updates the user's row, or inserts it when there is none.
     */
    static boolean setStatus(String table, String idColumn, int userId, int id, Status status) {
        ContentValues values = new ContentValues();
        values.put("status", status.ordinal());
        return updateOrInsert(table, idColumn, userId, id, values);
    }

    /**
     * -1 when the user has no current question.
     */
    static int currentQuestionId(String table, String idColumn, int userId, int id) {
        return intValue("SELECT " + table + ".question_id FROM " + table
                + " WHERE " + table + ".user_id =? AND " + table + "." + idColumn + " =?", args(userId, id), -1);
    }

    /**
     * Keeping a current question puts the quiz in progress.
     */
    static boolean setCurrentQuestionId(String table, String idColumn, int userId, int id, int questionId) {
        ContentValues values = new ContentValues();
        values.put("question_id", questionId);
        values.put("status", Status.PROGRESS.ordinal());
        return updateOrInsert(table, idColumn, userId, id, values);
    }

    private static boolean updateOrInsert(String table, String idColumn, int userId, int id, ContentValues values) {
        String where = "user_id =? AND " + idColumn + " =?";
        if (LearningManager.update(table, values, where, args(userId, id)) > 0) {
            return true;
        }
        values.put("user_id", userId);
        values.put(idColumn, id);
        if (!values.containsKey("status")) {
            values.put("status", DEFAULT_STATUS.ordinal());
        }
        return LearningManager.insert(table, values) != -1;
    }

    /**
     * Sum of the user's question scores in a quiz, 0 when nothing is answered.
     */
    static float currentScore(QuizType type, int userId, int quizId) {
        String column = quizColumn(type);
        return floatValue("SELECT SUM(score_question_user.score) FROM score_question_user"
                + " WHERE score_question_user.user_id =? AND score_question_user." + column + " =?", args(userId, quizId), 0f);
    }

    /**
     * Forgets the user's progress, answers and question scores in a quiz. Quiz scores kept in
     * score_quiz_user stay.
     */
    static boolean deleteCurrentState(String table, QuizType type, int userId, int quizId) {
        String column = quizColumn(type);
        String where = "user_id =? AND " + column + " =?";
        LearningManager.delete(table, where, args(userId, quizId));
        LearningManager.delete("answer_user", where, args(userId, quizId));
        LearningManager.delete("score_question_user", where, args(userId, quizId));
        return true;
    }
}
