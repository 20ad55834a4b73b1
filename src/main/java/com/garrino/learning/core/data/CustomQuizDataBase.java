package com.garrino.learning.core.data;

import android.content.ContentValues;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.data.common.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * A quiz made per user of questions picked at random among the quizzes of chosen categories. It
 * exists only in the user database: the pick in custom_quiz_question_user, the progress in
 * custom_quiz_user, the answers and question scores in answer_user and score_question_user
 * (custom_quiz_id column). The id is the caller's key for that kind of quiz.
 */
public class CustomQuizDataBase {

    private static final String SELECTED = "SELECT custom_quiz_question_user.question_id FROM custom_quiz_question_user"
            + " WHERE custom_quiz_question_user.user_id =? AND custom_quiz_question_user.custom_quiz_id =?";

    private final int id;

    public CustomQuizDataBase(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Total of the points of the questions picked for the user.
     */
    public float getScore(int userId) {
        return DataBaseQueries.floatValue("SELECT SUM(question.score) FROM question WHERE question.id IN (" + SELECTED + ")",
                DataBaseQueries.args(userId, id), 0f);
    }

    public int getQuestionCount(int userId) {
        return DataBaseQueries.intValue("SELECT COUNT(*) FROM (" + SELECTED + ")", DataBaseQueries.args(userId, id), 0);
    }

    public Status getStatus(int userId) {
        return DataBaseQueries.status("custom_quiz_user", "custom_quiz_id", userId, id);
    }

    /**
     * -1 when the user has no current question.
     */
    public int getCurrentQuestionId(int userId) {
        return DataBaseQueries.currentQuestionId("custom_quiz_user", "custom_quiz_id", userId, id);
    }

    public float getCurrentScore(int userId) {
        return DataBaseQueries.currentScore(QuizType.CUSTOM, userId, id);
    }

    /**
     * The questions picked for the user, in the order they were picked.
     */
    public List<QuestionDataBase> getQuestionsSelected(int userId) {
        List<QuestionDataBase> questions = new ArrayList<>();
        for (int questionId : DataBaseQueries.ids(SELECTED + " ORDER BY custom_quiz_question_user.rowid ASC", DataBaseQueries.args(userId, id))) {
            questions.add(new QuestionDataBase(questionId));
        }
        return questions;
    }

    /**
     * Picks at random up to nbQuestions distinct questions of the quizzes linked to the categories
     * of categoryIds or to their descendants, and keeps the pick for the user. A new pick starts a
     * new attempt: the user's previous pick, progress and answers in this quiz are forgotten. With
     * keepSelection, an existing pick is returned instead.
     */
    public List<QuestionDataBase> getQuestionsSelected(int userId, List<Integer> categoryIds, int nbQuestions, boolean keepSelection) {
        if (keepSelection) {
            List<QuestionDataBase> selected = getQuestionsSelected(userId);
            if (!selected.isEmpty()) {
                return selected;
            }
        }
        deleteCurrentState(userId);

        List<String> args = new ArrayList<>();
        for (Integer categoryId : categoryIds) {
            args.add(String.valueOf(categoryId));
        }
        args.add(String.valueOf(nbQuestions));
        String sql = "WITH RECURSIVE sub(id) AS ("
                + "SELECT category.id FROM category WHERE category.id IN (" + DataBaseQueries.placeholders(categoryIds.size()) + ")"
                + " UNION SELECT category.id FROM category JOIN sub ON category.parent_id = sub.id) "
                + "SELECT question_id FROM (SELECT DISTINCT quiz_question.question_id AS question_id FROM quiz_question"
                + " JOIN category_quiz ON category_quiz.quiz_id = quiz_question.quiz_id"
                + " WHERE category_quiz.category_id IN (SELECT id FROM sub)) ORDER BY RANDOM() LIMIT CAST(? AS INTEGER)";

        List<QuestionDataBase> questions = new ArrayList<>();
        for (int questionId : DataBaseQueries.ids(sql, args.toArray(new String[args.size()]))) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("custom_quiz_id", id);
            values.put("question_id", questionId);
            LearningManager.insert("custom_quiz_question_user", values);
            questions.add(new QuestionDataBase(questionId));
        }
        return questions;
    }

    public boolean setStatus(int userId, Status status) {
        return DataBaseQueries.setStatus("custom_quiz_user", "custom_quiz_id", userId, id, status);
    }

    public boolean setCurrentQuestionId(int userId, int questionId) {
        return DataBaseQueries.setCurrentQuestionId("custom_quiz_user", "custom_quiz_id", userId, id, questionId);
    }

    /**
     * Forgets the user's pick, progress, answers and question scores in this quiz.
     */
    public boolean deleteCurrentState(int userId) {
        LearningManager.delete("custom_quiz_question_user", "user_id =? AND custom_quiz_id =?", DataBaseQueries.args(userId, id));
        return DataBaseQueries.deleteCurrentState("custom_quiz_user", QuizType.CUSTOM, userId, id);
    }
}
