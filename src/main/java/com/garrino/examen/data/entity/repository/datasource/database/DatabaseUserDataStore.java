/*
 * Reads a user's quiz history from the local database and returns it as RxJava Single values. Work
 * wrapped in Single.create runs only when a subscriber arrives, and anything thrown inside
 * subscribe reaches that subscriber as an error. getLastScoreAverageBySubject first asks the held
 * DatabaseCategoryDataStore for subcategories. It then runs one nested SQL query per subject to
 * average the user's latest score per quiz.
 */
package com.garrino.examen.data.entity.repository.datasource.database;

import android.database.Cursor;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.CategoryDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.ScoreDataBase;
import com.garrino.learning.core.data.UserEntityDataBase;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.database.SQLiteHelper;
import com.garrino.learning.core.database.contract.relationship.category.CategoryQuizTable;
import com.garrino.learning.core.database.contract.relationship.user.score.UserQuizScoreTable;
import com.garrino.learning.core.database.contract.table.category.CategoryTable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUserDataStore {

    /**
     * Created by the constructor and used only to list the subjects that
     * getLastScoreAverageBySubject averages.
     */
    private final DatabaseCategoryDataStore categoryDataStore;

    public DatabaseUserDataStore() {
        this.categoryDataStore = new DatabaseCategoryDataStore();
    }

    public int getId(String userGuId) {
        return new UserEntityDataBase(userGuId).getId();
    }

    public Single<Integer> getNbQuizzesEnd(final String userGuId, final long minCreatedAt) {
        return Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> e) throws Exception {
                // Every score row the lookup returns for minCreatedAt is counted, so a user with
                // none gets 0 rather than an error.
                List<ScoreDataBase> scoreDataBaseList = new UserEntityDataBase(userGuId).getScores(minCreatedAt);

                if (!e.isDisposed()) {
                    e.onSuccess(scoreDataBaseList.size());
                }
            }
        });
    }

    public Single<List<QuizDataBase>> getQuizFailedList(final String userGuId) {
        return Single.create(new SingleOnSubscribe<List<QuizDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<QuizDataBase>> e) throws Exception {
                List<QuizDataBase> quizForRevisionList = getQuizFilterFailedList(userGuId);

                if (!e.isDisposed()) {
                    e.onSuccess(quizForRevisionList);
                }
            }
        });
    }

    /**
     * Collects at most three distinct quizzes that the user scored below the quiz's own getScore()
     * value, scanning STORED scores in the order the lookup returns them.
     */
    private List<QuizDataBase> getQuizFilterFailedList(String userGuId) {
        List<ScoreDataBase> scoreDataBaseList = new UserEntityDataBase(userGuId).getScores(QuizType.STORED);

        SparseArray<QuizDataBase> sparseArray = new SparseArray<>();
        List<Integer> allIdList = new ArrayList<>();

        int i = 0;
        // The scan stops once three quizzes are held or the scores run out; a repeated failing
        // quiz overwrites its own key and does not raise the count.
        while (sparseArray.size() < 3 && i < scoreDataBaseList.size()) {
            ScoreDataBase scoreDataBase = scoreDataBaseList.get(i);
            QuizDataBase quizDataBase = scoreDataBase.getQuiz();

            // A quiz first seen with a non-failing score goes into allIdList, which blocks its
            // later failing scores. Scores [quiz 7 passed, quiz 7 failed, quiz 5 failed] yield
            // only quiz 5. A quiz already stored stays even if a passing score follows.
            if (scoreDataBase.getValue() < quizDataBase.getScore() && !allIdList.contains(quizDataBase.getId())) {
                sparseArray.put(quizDataBase.getId(), quizDataBase);
            } else {
                allIdList.add(quizDataBase.getId());
            }

            i++;
        }

        // SparseArray keeps keys in ascending order, so the list comes out sorted by quiz id; no
        // scores gives an empty list.
        List<QuizDataBase> quizDataBaseList = new ArrayList<>(sparseArray.size());

        for (int j = 0; j < sparseArray.size(); j++) {
            quizDataBaseList.add(sparseArray.valueAt(j));
        }

        return quizDataBaseList;
    }

    /**
     * If the subcategory lookup fails, the error passes straight through and no score query runs.
     */
    public Single<List<Pair<CategoryDataBase, Float>>> getLastScoreAverageBySubject(final int userId, int categoryId, final List<Integer> categoryTypeIdList,
                                                                                    final List<Integer> categoryOriginIdList, final Integer categoryDegreeId) {

        return categoryDataStore.getSubCategories(categoryId, categoryTypeIdList, categoryOriginIdList, categoryDegreeId, false, false)
                .flatMap(new Function<List<CategoryDataBase>, SingleSource<? extends List<Pair<CategoryDataBase, Float>>>>() {
                    @Override
                    public SingleSource<? extends List<Pair<CategoryDataBase, Float>>> apply(final List<CategoryDataBase> subjectList) throws Exception {

                        return Single.create(new SingleOnSubscribe<List<Pair<CategoryDataBase, Float>>>() {
                            @Override
                            public void subscribe(SingleEmitter<List<Pair<CategoryDataBase, Float>>> e) throws Exception {
                                List<Pair<CategoryDataBase, Float>> resultList = getLastScoreAverageBySubjectImmediate(userId, subjectList);

                                if (!e.isDisposed()) {
                                    e.onSuccess(resultList);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Each subject is paired with the average of the user's newest score on every quiz linked to
     * it or to its direct children.
     */
    private List<Pair<CategoryDataBase, Float>> getLastScoreAverageBySubjectImmediate(int userId, List<CategoryDataBase> subjectList) {
        List<Pair<CategoryDataBase, Float>> categoryScoreList = new ArrayList<>();

        for (CategoryDataBase categoryDataBase : subjectList) {
            String subSubjectQuery = SQLiteHelper.query(CategoryTable.getId(), "category",
                    CategoryTable.getId() + " =?  OR " + CategoryTable.getParentId() + " =? ");
            String quizIdQuery = SQLiteHelper.query(CategoryQuizTable.getQuizId(), "category_quiz",
                    CategoryQuizTable.getCategoryId() + " IN (" + subSubjectQuery + ")");
            // Grouping by quiz with MAX on the creation time makes SQLite take the score from each
            // quiz's newest row. Scores 4 then 8 on quiz A and 6 on quiz B give rows 8 and 6,
            // which AVG turns into 7.
            String lastScoreQuery = SQLiteHelper.query(UserQuizScoreTable.getScore() + ", MAX(" + UserQuizScoreTable.getCreateAt() + ")",
                    "score_quiz_user", UserQuizScoreTable.getQuizId() + " IN (" + quizIdQuery + ")  AND " + UserQuizScoreTable.getUserId() + " =?" +
                            " GROUP BY " + UserQuizScoreTable.getQuizId());
            String query = SQLiteHelper.query("AVG(score)",
                    "(" + lastScoreQuery + ")");

            // Argument order follows the placeholders as they appear in the text: both category
            // placeholders come first, then the user id.
            Cursor cursor = LearningManager.rawQuery(query,
                    new String[]{Integer.toString(categoryDataBase.getId()),
                            Integer.toString(categoryDataBase.getId()),
                            Integer.toString(userId)});

            if (cursor.moveToFirst()) {
                do {
                    // With no matching scores AVG yields SQL NULL, and the isNull check keeps that
                    // as a null Float instead of a number.
                    categoryScoreList.add(new Pair<>(categoryDataBase, cursor.isNull(0) ? null : cursor.getFloat(0)));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return categoryScoreList;
    }
}
