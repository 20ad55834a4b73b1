/*
 * Reads the category tree and its lessons and quizzes as RxJava Singles, either by building raw
 * SQL over the category and category_lesson tables or by delegating to the CategoryDataBase,
 * QuizDataBase and LessonDataBase wrappers. The work runs inside Single.create, so nothing is
 * queried until subscription and each subscription queries again. An exception thrown there
 * reaches the subscriber as an error. The SQL-building methods turn each selected id into a
 * wrapper in cursor order and close the cursor before emitting.
 */
package com.garrino.examen.data.entity.repository.datasource.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.CategoryDataBase;
import com.garrino.learning.core.data.LessonDataBase;
import com.garrino.learning.core.data.QuizDataBase;
import com.garrino.learning.core.data.common.Filter;
import com.garrino.learning.core.data.common.Ordering;
import com.garrino.learning.core.database.SQLiteHelper;
import com.garrino.learning.core.database.contract.relationship.category.CategoryLessonTable;
import com.garrino.learning.core.database.contract.table.category.CategoryTable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class DatabaseCategoryDataStore {

    private static final String META_IS_EXCLUDE = "category.meta_is_excluded";
    private static final String META_TOPIC_TYPE_COLUMN = "category.meta_topic_type";
    private static final String META_PARTNER_BRIEF_ME = "category.meta_partner_brief_me";

    /**
     * Each value carries its own single quotes because it is concatenated into the SQL text rather
     * than bound as an argument, so it must stay a complete SQL literal.
     */
    private static final String OPTION_META = "'Options'";
    private static final String EDUCATION_META = "'Enseignements communs'";
    private static final String SPECIALITY_META = "'Spécialités'";
    private static final String LANGUAGE_META = "'Langues vivantes'";

    /**
     * These are also spliced in with their quotes. They are tested with IS NOT, which unlike != is
     * true for a NULL column, so rows with no value pass.
     */
    private static final String YES = "\"Oui\"";
    private static final String TRUE = "\"true\"";

    /**
     * Emits the direct children of id that pass every filter, ordered by LFT ascending. Children
     * with a NULL or EDUCATION_META topic type are kept. Speciality, language and option children
     * are kept only when their id is in the matching filter, so a null or empty filter drops that
     * whole type. Excluded rows are dropped, partner rows are dropped unless withPartner is set,
     * and rows with no deep content are dropped. No match gives an empty list.
     */
    public Single<List<CategoryDataBase>> getSubCategories(final int id, final List<Integer> languageFilter, final List<Integer> specialityListFilter, final Integer optionFilter, final boolean withPartner, final boolean onlyQuiz) {

        return Single.create(new SingleOnSubscribe<List<CategoryDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<CategoryDataBase>> emitter) throws Exception {
                List<CategoryDataBase> cl = new ArrayList<>();

                // Bound arguments must follow the order of the ? placeholders in where: the parent
                // id first, then the option id only when the option filter adds its placeholder.
                List<String> args = new ArrayList<>();
                args.add(Integer.toString(id));

                String where = CategoryTable.getParentId() + " =? ";

                where = where + " AND (" + META_TOPIC_TYPE_COLUMN + " IS NULL OR " + META_TOPIC_TYPE_COLUMN + " = " + EDUCATION_META;
                // Speciality ids are joined into the SQL as an IN list instead of being bound, so
                // they add nothing to args; [12, 14] gives IN (12,14).
                if(specialityListFilter != null && specialityListFilter.size() > 0)
                    where = where + " OR (" + META_TOPIC_TYPE_COLUMN + " = " + SPECIALITY_META + " AND " + CategoryTable.getId() + " IN (" + TextUtils.join(",", specialityListFilter) + "))";

                // Example: id 5, specialities [12, 14], option 7, no languages, withPartner false
                // and onlyQuiz true give args ["5", "7"] and parent =? AND (topic IS NULL OR topic
                // = EDUCATION_META OR (topic = SPECIALITY_META AND id IN (12,14)) OR (topic =
                // OPTION_META AND id =?)) AND excluded IS NOT YES AND (partner IS NULL OR partner
                // IS NOT TRUE) AND deep quiz count >0.
                if(optionFilter != null){
                    where = where + " OR (" + META_TOPIC_TYPE_COLUMN + " = " + OPTION_META + " AND " + CategoryTable.getId() + " =? )";
                    args.add(optionFilter.toString());
                }

                // Language ids are inlined like the specialities. The parenthesis closed after
                // this step ends the topic-type group, so every OR alternative stays inside it and
                // the later AND clauses apply to all of them.
                if(languageFilter != null && languageFilter.size() > 0)
                    where = where + " OR (" + META_TOPIC_TYPE_COLUMN + " = " + LANGUAGE_META + " AND " + CategoryTable.getId() + " IN (" + TextUtils.join(",", languageFilter) + "))";

                where += ")";

                where += " AND " + META_IS_EXCLUDE + " IS NOT " + YES;

                if(!withPartner)
                    where += " AND (" + META_PARTNER_BRIEF_ME + " IS NULL OR " + META_PARTNER_BRIEF_ME + " IS NOT " + TRUE + ")";

                // With onlyQuiz, a positive deep quiz count is required; otherwise a positive deep
                // lesson count or a positive deep quiz count is enough.
                if(onlyQuiz)
                    where += " AND " + CategoryTable.getNbQuizDeep() + " >0 ";
                else{
                    where += " AND (" + CategoryTable.getNbLessonDeep() + " >0 ";
                    where += " OR " + CategoryTable.getNbQuizDeep() + " >0 ";
                    where += ")";
                }

                String sqlQuery = SQLiteHelper.query(
                        CategoryTable.getId(),
                        "category",
                        where,
                        CategoryTable.getLFT() + " " + Ordering.ASC
                );

                Cursor cursor = LearningManager.rawQuery(sqlQuery, args.toArray(new String[args.size()]));

                // An empty result makes moveToFirst false, so an empty list is emitted rather than
                // an error. Only column 0, the selected id, is read from each row.
                if (cursor.moveToFirst()) {
                    do {
                        cl.add(new CategoryDataBase(cursor.getInt(0)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                emitter.onSuccess(cl);
            }
        });
    }

    /**
     * Leaves filtering and ascending ordering to CategoryDataBase.getSubCategories with the given
     * Filter; nothing is emitted once the subscriber has disposed.
     */
    public Single<List<CategoryDataBase>> getSubCategoryList(final int id, final Filter filter) {

        return Single.create(new SingleOnSubscribe<List<CategoryDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<CategoryDataBase>> emitter) throws Exception {
                List<CategoryDataBase> list = new CategoryDataBase(id).getSubCategories(Ordering.ASC, filter);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(list);
                }
            }
        });
    }

    /**
     * Emits lessons linked through category_lesson to categoryId or to any category whose parent
     * is categoryId, sorted by the link table's ordering column. Lessons of the category and of
     * its children are interleaved by that value, not grouped. Grandchildren are not reached.
     */
    public Single<List<LessonDataBase>> getLessonsInCategoryAndDirectChildren(final int categoryId) {

        return Single.create(new SingleOnSubscribe<List<LessonDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<LessonDataBase>> emitter) throws Exception {

                // The child-id subquery carries its own placeholder, which is why categoryId is
                // bound twice below; both placeholders take the same value.
                String subCategoriesWhereField = CategoryTable.getParentId() + " =? ";
                String subQuery = SQLiteHelper.query(CategoryTable.getId(), "category", subCategoriesWhereField);

                String where = CategoryLessonTable.getCategoryId() + " =? ";
                where += " OR ";
                where += CategoryLessonTable.getCategoryId() + " IN (" + subQuery + ")";

                String ordering = CategoryLessonTable.getOrdering() + " " + Ordering.ASC;

                String sql = SQLiteHelper.query(CategoryLessonTable.getLessonId(), "category_lesson", where, ordering);

                Cursor cursor = LearningManager.rawQuery(sql, new String[] {String.valueOf(categoryId), String.valueOf(categoryId)});
                List<LessonDataBase> list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(new LessonDataBase(cursor.getInt(0)));
                    } while (cursor.moveToNext());
                }
                cursor.close();

                if (!emitter.isDisposed()) {
                    emitter.onSuccess(list);
                }
            }
        });
    }

    /**
     * Emits the list that CategoryDataBase.getLessons returns; getQuizzes below does the same
     * through CategoryDataBase.getQuizzes.
     */
    public Single<List<LessonDataBase>> getLessonList(final int id) {

        return Single.create(new SingleOnSubscribe<List<LessonDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<LessonDataBase>> emitter) throws Exception {
                CategoryDataBase category = new CategoryDataBase(id);
                emitter.onSuccess(category.getLessons());
            }
        });
    }

    public Single<List<QuizDataBase>> getQuizzes(final int id) {

        return Single.create(new SingleOnSubscribe<List<QuizDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<QuizDataBase>> emitter) throws Exception {
                CategoryDataBase category = new CategoryDataBase(id);
                emitter.onSuccess(category.getQuizzes());
            }
        });
    }

    /**
     * Emits the direct children of databaseId whose topic type is LANGUAGE_META, ordered by LFT
     * ascending. Unlike getSubCategories, it applies no exclusion, partner or content-count
     * filter. getSpecialities and getOptions run the same query with SPECIALITY_META and
     * OPTION_META.
     */
    public Single<List<CategoryDataBase>> getLanguages(final int databaseId) {
        return Single.create(new SingleOnSubscribe<List<CategoryDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<CategoryDataBase>> emitter) throws Exception {
                List<CategoryDataBase> cl = new ArrayList<>();

                String id2 = Integer.toString(databaseId);
                String sqlQuery = SQLiteHelper.query(
                        CategoryTable.getId(),
                        "category",
                        CategoryTable.getParentId() + " =?  AND " + META_TOPIC_TYPE_COLUMN + " = " + LANGUAGE_META,
                        CategoryTable.getLFT() + " " + Ordering.ASC
                );
                Cursor cursor = LearningManager.rawQuery(sqlQuery, new String[]{id2});
                if (cursor.moveToFirst()) {
                    do {
                        cl.add(new CategoryDataBase(cursor.getInt(0)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                emitter.onSuccess(cl);
            }
        });
    }

    public Single<List<CategoryDataBase>> getSpecialities(final int databaseId) {
        return Single.create(new SingleOnSubscribe<List<CategoryDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<CategoryDataBase>> emitter) throws Exception {
                List<CategoryDataBase> cl = new ArrayList<>();

                String id2 = Integer.toString(databaseId);
                String sqlQuery = SQLiteHelper.query(
                        CategoryTable.getId(),
                        "category",
                        CategoryTable.getParentId() + " =?  AND " + META_TOPIC_TYPE_COLUMN + " = " + SPECIALITY_META,
                        CategoryTable.getLFT() + " " + Ordering.ASC
                );
                Cursor cursor = LearningManager.rawQuery(sqlQuery, new String[]{id2});
                if (cursor.moveToFirst()) {
                    do {
                        cl.add(new CategoryDataBase(cursor.getInt(0)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                emitter.onSuccess(cl);
            }
        });
    }

    public Single<List<CategoryDataBase>> getOptions(final int databaseId) {
        return Single.create(new SingleOnSubscribe<List<CategoryDataBase>>() {
            @Override
            public void subscribe(SingleEmitter<List<CategoryDataBase>> emitter) throws Exception {
                List<CategoryDataBase> cl = new ArrayList<>();

                String id2 = Integer.toString(databaseId);
                String sqlQuery = SQLiteHelper.query(
                        CategoryTable.getId(),
                        "category",
                        CategoryTable.getParentId() + " =?  AND " + META_TOPIC_TYPE_COLUMN + " = " + OPTION_META,
                        CategoryTable.getLFT() + " " + Ordering.ASC
                );
                Cursor cursor = LearningManager.rawQuery(sqlQuery, new String[]{id2});
                if (cursor.moveToFirst()) {
                    do {
                        cl.add(new CategoryDataBase(cursor.getInt(0)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                emitter.onSuccess(cl);
            }
        });
    }

    /**
     * Wraps the id in a CategoryDataBase and emits it; this method makes no check that the
     * category exists.
     */
    public Single<CategoryDataBase> getCategory(final int categoryId) {

        return Single.create(new SingleOnSubscribe<CategoryDataBase>() {
            @Override
            public void subscribe(SingleEmitter<CategoryDataBase> emitter) throws Exception {
                CategoryDataBase category = new CategoryDataBase(categoryId);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(category);
                }
            }
        });
    }

    /**
     * Finds the ancestor of the quiz's first linked category that sits directly under
     * databaseCategoryId. Example: take category 10, whose parent is 20, whose parent is 30, with
     * databaseCategoryId 30. 20 is not 30, so tmp moves to 20 and parent to 30; the loop then
     * stops and 20 is emitted. If 10's parent were 30, 10 itself would be emitted.
     */
    public Single<CategoryDataBase> getFirstSubjectForQuiz(final int quizId, final int databaseCategoryId) {

        return Single.create(new SingleOnSubscribe<CategoryDataBase>() {
            @Override
            public void subscribe(SingleEmitter<CategoryDataBase> emitter) throws Exception {
                QuizDataBase quiz = new QuizDataBase(quizId);
                List<CategoryDataBase> categories = quiz.getCategories();
                // Only the first category from getCategories is tried. A quiz with no categories,
                // or one whose first category's chain runs out without meeting databaseCategoryId,
                // ends in NoSuchElementException.
                if(categories.size() > 0) {
                    CategoryDataBase tmpCategory = categories.get(0);
                    CategoryDataBase parent = tmpCategory.getParent();
                    // Climb up until the direct child of the database category is reached
                    while (parent != null && parent.getId() != databaseCategoryId) {
                        tmpCategory = parent;
                        parent = tmpCategory.getParent();
                    }

                    // parent is non-null only when the loop stopped on databaseCategoryId. The
                    // return keeps the error below from following a success.
                    if (parent != null && !emitter.isDisposed()) {
                        emitter.onSuccess(tmpCategory);
                        return;
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onError(new NoSuchElementException("No subject found for quiz " + quizId));
                }
            }
        });
    }
}
