/*
 * Lazily reads one category row and answers questions about its subtree. The load() method fills
 * the cached fields once, and every getter of row data calls it first. The per-user lesson and
 * quiz counts prefix their query with a recursive CTE that walks parent_id down from this
 * category. The lesson, quiz and child lists run an id query and wrap each id in a new object that
 * loads its own row when first used.
 */
package com.garrino.learning.core.data;

import android.database.Cursor;

import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.data.common.Filter;
import com.garrino.learning.core.data.common.Ordering;
import com.garrino.learning.core.data.common.Status;
import com.garrino.learning.core.database.SQLiteHelper;
import com.garrino.learning.core.database.contract.relationship.category.CategoryLessonTable;
import com.garrino.learning.core.database.contract.relationship.category.CategoryQuizTable;
import com.garrino.learning.core.database.contract.table.category.CategoryTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the content table category: the level root (parent_id NULL, id = the level id), a
 * subject, a chapter or a sub-chapter. The row is read on first use.
 */
public class CategoryDataBase {

    /**
     * The category and all its descendants, as the CTE "sub"; its one argument is the category id.
     */
    private static final String WITH_SUB_CATEGORIES = "WITH RECURSIVE sub(id) AS ("
            + "SELECT category.id FROM category WHERE category.id =?"
            + " UNION SELECT category.id FROM category JOIN sub ON category.parent_id = sub.id) ";

    private final int id;
    /**
     * Set even when the id matches no row, so a missing category keeps a null name and description
     * and zero counts, and is never queried again.
     */
    private boolean loaded;
    private Integer parentId;
    private String name;
    private String description;
    private int nbQuizDeep;
    private int nbLessonDeep;
    private int nbChildDirect;

    public CategoryDataBase(int id) {
        this.id = id;
    }

    private void load() {
        if (!loaded) {
            Cursor cursor = LearningManager.rawQuery(SQLiteHelper.query(CategoryTable.getParentId() + ", " + CategoryTable.getName()
                            + ", category.description, " + CategoryTable.getNbQuizDeep() + ", " + CategoryTable.getNbLessonDeep()
                            + ", " + CategoryTable.getNbChildDirect(), CategoryTable.TABLE, CategoryTable.getId() + " =? "),
                    DataBaseQueries.args(id));
            // With no matching row the fields keep their defaults; nothing signals the miss.
            if (cursor.moveToFirst()) {
                // The isNull test matters because getInt on NULL returns 0. Without it the root
                // would look like a child of category 0, and getParent would return an object
                // instead of null.
                parentId = cursor.isNull(0) ? null : cursor.getInt(0);
                name = cursor.getString(1);
                description = cursor.getString(2);
                nbQuizDeep = cursor.getInt(3);
                nbLessonDeep = cursor.getInt(4);
                nbChildDirect = cursor.getInt(5);
            }
            cursor.close();
            // Marked loaded after the single read, so later changes to the row are not seen by
            // this instance.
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

    public String getDescription() {
        load();
        return description;
    }

    public int getNbQuizDeep() {
        load();
        return nbQuizDeep;
    }

    public int getNbLessonDeep() {
        load();
        return nbLessonDeep;
    }

    public int getNbChildDirect() {
        load();
        return nbChildDirect;
    }

    public List<MediaDataBase> getImages() {
        return DataBaseQueries.medias("category_media", "category_id", id, MediaDataBase.MimeType.IMAGE);
    }

    /**
     * Any column of the row, e.g. "meta_partner_brief_me"; IllegalStateException when it does not
     * exist.
     */
    public Object getColumn(String column) {
        return DataBaseQueries.column(CategoryTable.TABLE, id, column);
    }

    /**
     * Lessons of this category and its descendants whose status for the user is status.
     */
    public int getNbLessonsStatus(int userId, Status status) {
        // The bound arguments follow the placeholders in order: the CTE's category id comes first,
        // then user_id, then the status ordinal. For category 5, user 2 and Status.NONE the
        // arguments are ("5", "2", String.valueOf(Status.NONE.ordinal())). COUNT(DISTINCT) counts
        // a lesson linked to several categories of the subtree only once. The result is 0 when no
        // row matches.
        return DataBaseQueries.intValue(WITH_SUB_CATEGORIES
                        + "SELECT COUNT(DISTINCT lesson_user.lesson_id) FROM lesson_user"
                        + " WHERE lesson_user.user_id =? AND lesson_user.status =?"
                        + " AND lesson_user.lesson_id IN (SELECT " + CategoryLessonTable.getLessonId() + " FROM category_lesson"
                        + " WHERE " + CategoryLessonTable.getCategoryId() + " IN (SELECT id FROM sub))",
                DataBaseQueries.args(id, userId, status.ordinal()), 0);
    }

    /**
     * Quizzes of this category and its descendants whose status for the user is status.
     */
    public int getNbQuizzesStatus(int userId, Status status) {
        // Built like getNbLessonsStatus, with the same argument order of category id, user id and
        // status ordinal. COUNT(DISTINCT) likewise counts a quiz linked to several subtree
        // categories only once.
        return DataBaseQueries.intValue(WITH_SUB_CATEGORIES
                        + "SELECT COUNT(DISTINCT quiz_user.quiz_id) FROM quiz_user"
                        + " WHERE quiz_user.user_id =? AND quiz_user.status =?"
                        + " AND quiz_user.quiz_id IN (SELECT " + CategoryQuizTable.getQuizId() + " FROM category_quiz"
                        + " WHERE " + CategoryQuizTable.getCategoryId() + " IN (SELECT id FROM sub))",
                DataBaseQueries.args(id, userId, status.ordinal()), 0);
    }

    /**
     * null for the root.
     */
    public CategoryDataBase getParent() {
        load();
        // Every call builds a fresh, unloaded object, so the parent row is read again on its first
        // getter call.
        return parentId == null ? null : new CategoryDataBase(parentId);
    }

    /**
     * Lessons linked to this category itself, in their ordering.
     */
    public List<LessonDataBase> getLessons() {
        List<LessonDataBase> lessons = new ArrayList<>();
        // The ids come back sorted by category_lesson ordering, and the result is an empty list
        // when none are linked. Lessons of descendant categories are not included, unlike in
        // getNbLessonsStatus.
        for (int lessonId : DataBaseQueries.ids(SQLiteHelper.query(CategoryLessonTable.getLessonId(), CategoryLessonTable.TABLE,
                CategoryLessonTable.getCategoryId() + " =? ", CategoryLessonTable.getOrdering() + " " + Ordering.ASC), DataBaseQueries.args(id))) {
            lessons.add(new LessonDataBase(lessonId));
        }
        return lessons;
    }

    /**
     * Quizzes linked to this category itself, in their ordering.
     */
    public List<QuizDataBase> getQuizzes() {
        List<QuizDataBase> quizzes = new ArrayList<>();
        for (int quizId : DataBaseQueries.ids(SQLiteHelper.query(CategoryQuizTable.getQuizId(), CategoryQuizTable.TABLE,
                CategoryQuizTable.getCategoryId() + " =? ", "category_quiz.ordering " + Ordering.ASC), DataBaseQueries.args(id))) {
            quizzes.add(new QuizDataBase(quizId));
        }
        return quizzes;
    }

    /**
     * Direct children ordered by lft; Filter.LESSON keeps those holding lessons, Filter.QUIZ those
     * holding quizzes.
     */
    public List<CategoryDataBase> getSubCategories(Ordering ordering, Filter filter) {
        String where = CategoryTable.getParentId() + " =? ";
        // A null filter, or any other Filter value, keeps every direct child.
        if (filter != null) {
            switch (filter) {
                // The test uses the deep lesson count stored on each child row, so no subtree walk
                // is needed here.
                case LESSON:
                    where += SQLiteHelper.AND + CategoryTable.getNbLessonDeep() + SQLiteHelper.SUPERIOR_TO_ZERO;
                    break;
                case QUIZ:
                    where += SQLiteHelper.AND + CategoryTable.getNbQuizDeep() + SQLiteHelper.SUPERIOR_TO_ZERO;
                    break;
                default:
                    break;
            }
        }
        List<CategoryDataBase> categories = new ArrayList<>();
        // The text of ordering is written straight after the lft column, so it alone sets the sort
        // direction.
        for (int categoryId : DataBaseQueries.ids(SQLiteHelper.query(CategoryTable.getId(), CategoryTable.TABLE, where,
                CategoryTable.getLFT() + " " + ordering), DataBaseQueries.args(id))) {
            categories.add(new CategoryDataBase(categoryId));
        }
        return categories;
    }
}
