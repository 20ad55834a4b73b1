package com.garrino.learning.core.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.common.QuizType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A row of the content table question: a text, its points (question.score) and its ordered
 * sub-questions. The row is read on first use. Two questions are equal when their ids are.
 */
public class QuestionDataBase {

    /**
     * How a question's sub-questions make it succeed.
     */
    public enum Validate {
        /**
         * Succeeded when every sub-question is.
         */
        ALL_SUB_QUESTIONS
    }

    private final int id;
    private boolean loaded;
    private String text;
    private float points;

    public QuestionDataBase(int id) {
        this.id = id;
    }

    private void load() {
        if (!loaded) {
            Cursor cursor = LearningManager.rawQuery("SELECT question.text, question.score FROM question WHERE question.id =?",
                    DataBaseQueries.args(id));
            if (cursor.moveToFirst()) {
                text = cursor.getString(0);
                points = cursor.getFloat(1);
            }
            cursor.close();
            loaded = true;
        }
    }

    public int getId() {
        return id;
    }

    public String getText() {
        load();
        return text;
    }

    public List<SubQuestionDataBase> getSubQuestions() {
        List<SubQuestionDataBase> subQuestions = new ArrayList<>();
        Cursor cursor = LearningManager.rawQuery("SELECT subquestion.id, subquestion.text, subquestion.type, subquestion.subtype"
                + " FROM subquestion WHERE subquestion.question_id =? ORDER BY subquestion.ordering ASC", DataBaseQueries.args(id));
        if (cursor.moveToFirst()) {
            do {
                subQuestions.add(new SubQuestionDataBase(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return subQuestions;
    }

    /**
     * The user's score for this question in that quiz: its points when answered right, 0 when
     * answered wrong or not answered.
     */
    public float getScore(int userId, QuizType type, int quizId) {
        String column = DataBaseQueries.quizColumn(type);
        return DataBaseQueries.floatValue("SELECT score_question_user.score FROM score_question_user"
                + " WHERE score_question_user.user_id =? AND score_question_user." + column + " =? AND score_question_user.question_id =?",
                DataBaseQueries.args(userId, quizId, id), 0f);
    }

    /**
     * Keeps the answers the user picked (selectable and missing word questions) and scores the
     * question.
     */
    public boolean setUserAnswers(int userId, QuizType type, int quizId, List<Integer> answerIds, Validate validate, SubQuestionDataBase.Validate subQuestionValidate) {
        List<SubQuestionDataBase> subQuestions = getSubQuestions();
        boolean succeeded = !subQuestions.isEmpty();
        for (SubQuestionDataBase subQuestion : subQuestions) {
            if (!subQuestion.saveAnswers(userId, type, quizId, answerIds, subQuestionValidate)) {
                succeeded = false;
            }
        }
        return setScore(userId, type, quizId, succeeded);
    }

    /**
     * Keeps the text the user typed in each gap (free text questions), keyed by placeholder, and
     * scores the question.
     */
    public boolean setUserAnswers(int userId, QuizType type, int quizId, HashMap<String, String> answers, Validate validate, SubQuestionDataBase.Validate subQuestionValidate) {
        List<SubQuestionDataBase> subQuestions = getSubQuestions();
        boolean succeeded = !subQuestions.isEmpty();
        for (SubQuestionDataBase subQuestion : subQuestions) {
            if (!subQuestion.saveAnswers(userId, type, quizId, answers, subQuestionValidate)) {
                succeeded = false;
            }
        }
        return setScore(userId, type, quizId, succeeded);
    }

    private boolean setScore(int userId, QuizType type, int quizId, boolean succeeded) {
        load();
        String column = DataBaseQueries.quizColumn(type);
        LearningManager.delete("score_question_user", "user_id =? AND " + column + " =? AND question_id =?",
                DataBaseQueries.args(userId, quizId, id));
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put(column, quizId);
        values.put("question_id", id);
        values.put("score", succeeded ? points : 0f);
        return LearningManager.insert("score_question_user", values) != -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QuestionDataBase && ((QuestionDataBase) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
