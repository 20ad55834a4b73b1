package com.garrino.learning.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.database.SQLiteHelper;
import com.garrino.learning.core.database.contract.relationship.user.score.UserQuizScoreTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the user table user, found by name (the account's GUID) and inserted when missing.
 * Its id is the userId every per-user read and write takes.
 */
public class UserEntityDataBase {

    private final int id;

    public UserEntityDataBase(String userGuid) {
        ContentValues values = new ContentValues();
        values.put("name", userGuid);
        LearningManager.insert("user", values, SQLiteDatabase.CONFLICT_IGNORE);
        id = DataBaseQueries.intValue("SELECT user.id FROM user WHERE user.name =?", DataBaseQueries.args(userGuid), -1);
    }

    public int getId() {
        return id;
    }

    /**
     * The user's final quiz scores dated at or after minCreatedAt (epoch seconds), newest first.
     */
    public List<ScoreDataBase> getScores(long minCreatedAt) {
        return scores(UserQuizScoreTable.getCreateAt() + SQLiteHelper.SUPERIOR_EQUAL + "?",
                DataBaseQueries.args(id, minCreatedAt));
    }

    /**
     * The user's final scores of quizzes of that type, newest first. Custom quiz scores are not
     * kept, so CUSTOM gives none.
     */
    public List<ScoreDataBase> getScores(QuizType type) {
        if (type == QuizType.CUSTOM) {
            return new ArrayList<>();
        }
        return scores("score_quiz_user." + DataBaseQueries.quizColumn(type) + " IS NOT NULL", DataBaseQueries.args(id));
    }

    private List<ScoreDataBase> scores(String where, String[] args) {
        List<ScoreDataBase> scores = new ArrayList<>();
        Cursor cursor = LearningManager.rawQuery(SQLiteHelper.query(UserQuizScoreTable.getQuizId() + ", " + UserQuizScoreTable.getScore(),
                UserQuizScoreTable.TABLE, UserQuizScoreTable.getUserId() + " =? AND " + where,
                UserQuizScoreTable.getCreateAt() + " DESC, " + UserQuizScoreTable.getId() + " DESC"), args);
        if (cursor.moveToFirst()) {
            do {
                scores.add(new ScoreDataBase(cursor.getInt(0), cursor.getFloat(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return scores;
    }
}
