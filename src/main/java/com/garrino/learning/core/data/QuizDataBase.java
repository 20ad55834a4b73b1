package com.garrino.learning.core.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.common.Ordering;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.data.common.Status;
import com.garrino.learning.core.database.SQLiteHelper;
import com.garrino.learning.core.database.contract.relationship.category.CategoryQuizTable;
import com.garrino.learning.core.database.contract.relationship.quiz.QuizQuestionTable;
import com.garrino.learning.core.database.contract.relationship.user.score.UserQuizScoreTable;
import com.garrino.learning.core.database.contract.table.quiz.QuizTable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A row of the content table quiz: a name, a pass mark (quiz.score) and its ordered questions.
 * The total score is the sum of its questions' points. The user's progress is in quiz_user, the
 * answers and question scores in answer_user and score_question_user (quiz_id column), the final
 * scores in score_quiz_user. The row is read on first use.
 */
public class QuizDataBase {

    private final int id;
    private boolean loaded;
    private String name;
    private float score;

    public QuizDataBase(int id) {
        this.id = id;
    }

    private void load() {
        if (!loaded) {
            Cursor cursor = LearningManager.rawQuery(SQLiteHelper.query(QuizTable.getName() + ", quiz.score", QuizTable.TABLE,
                    QuizTable.getId() + " =? "), DataBaseQueries.args(id));
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
                score = cursor.getFloat(1);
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

    /**
     * The pass mark.
     */
    public float getScore() {
        load();
        return score;
    }

    public float getTotalScore() {
        return DataBaseQueries.floatValue("SELECT SUM(question.score) FROM quiz_question JOIN question ON question.id = "
                + QuizQuestionTable.getQuestionId() + " WHERE " + QuizQuestionTable.getQuizId() + " =?", DataBaseQueries.args(id), 0f);
    }

    public List<QuestionDataBase> getQuestions() {
        List<QuestionDataBase> questions = new ArrayList<>();
        for (int questionId : DataBaseQueries.ids(SQLiteHelper.query(QuizQuestionTable.getQuestionId(), QuizQuestionTable.TABLE,
                QuizQuestionTable.getQuizId() + " =? ", "quiz_question.ordering " + Ordering.ASC), DataBaseQueries.args(id))) {
            questions.add(new QuestionDataBase(questionId));
        }
        return questions;
    }

    /**
     * Categories the quiz is linked to, in link order.
     */
    public List<CategoryDataBase> getCategories() {
        List<CategoryDataBase> categories = new ArrayList<>();
        for (int categoryId : DataBaseQueries.ids(SQLiteHelper.query(CategoryQuizTable.getCategoryId(), CategoryQuizTable.TABLE,
                CategoryQuizTable.getQuizId() + " =? ", "category_quiz.rowid " + Ordering.ASC), DataBaseQueries.args(id))) {
            categories.add(new CategoryDataBase(categoryId));
        }
        return categories;
    }

    public Status getStatus(int userId) {
        return DataBaseQueries.status("quiz_user", "quiz_id", userId, id);
    }

    /**
     * -1 when the user has no current question.
     */
    public int getCurrentQuestionId(int userId) {
        return DataBaseQueries.currentQuestionId("quiz_user", "quiz_id", userId, id);
    }

    /**
     * Sum of the user's question scores in this quiz.
     */
    public float getCurrentScore(int userId) {
        return DataBaseQueries.currentScore(QuizType.STORED, userId, id);
    }

    public boolean setStatus(int userId, Status status) {
        return DataBaseQueries.setStatus("quiz_user", "quiz_id", userId, id, status);
    }

    public boolean setCurrentQuestionId(int userId, int questionId) {
        return DataBaseQueries.setCurrentQuestionId("quiz_user", "quiz_id", userId, id, questionId);
    }

    /**
     * Forgets the user's progress, answers and question scores; the final scores stay.
     */
    public boolean deleteCurrentState(int userId) {
        return DataBaseQueries.deleteCurrentState("quiz_user", QuizType.STORED, userId, id);
    }

    /**
     * Keeps a final score of the user, dated now (epoch seconds).
     */
    public boolean addScore(int userId, float score) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("quiz_id", id);
        values.put("score", score);
        values.put(UserQuizScoreTable.CREATED_AT, System.currentTimeMillis() / 1000L);
        return LearningManager.insert(UserQuizScoreTable.TABLE, values) != -1;
    }

    /**
     * Medias of the quiz's sub-questions and answers whose mime type matches mimeFilter (a LIKE
     * pattern from MediaDataBase.getStringFromMimeType).
     */
    public Set<MediaDataBase> getMediasForDownload(String mimeFilter) {
        String questionsOfQuiz = "SELECT subquestion.id FROM subquestion JOIN quiz_question ON "
                + QuizQuestionTable.getQuestionId() + " = subquestion.question_id WHERE " + QuizQuestionTable.getQuizId() + " =?";
        String sql = "SELECT media.id, media.okulus_id, media.mime_type FROM media WHERE media.mime_type LIKE ? AND media.id IN ("
                + "SELECT subquestion_media.media_id FROM subquestion_media WHERE subquestion_media.subquestion_id IN (" + questionsOfQuiz + ")"
                + " UNION SELECT answer_media.media_id FROM answer_media JOIN answer ON answer.id = answer_media.answer_id"
                + " WHERE answer.subquestion_id IN (" + questionsOfQuiz + ")) ORDER BY media.id ASC";
        return new LinkedHashSet<>(DataBaseQueries.medias(sql, DataBaseQueries.args(mimeFilter, id, id)));
    }

    /**
     * Any column of the row, e.g. "meta_access_type" or "meta_quiz_latex"; IllegalStateException
     * when it does not exist.
     */
    public Object getColumn(String column) {
        return DataBaseQueries.column(QuizTable.TABLE, id, column);
    }
}
