/*
 * Searches the local learning database for quizzes and lessons whose name contains a text, limited
 * to the categories selected from a given category. All the work runs inside Single.create, so the
 * queries execute on whatever scheduler subscribes. The quiz query runs for QUIZ or FULL and the
 * lesson query for LESSON or FULL. Both append to one list, quizzes first, which is emitted once
 * at the end.
 */
package com.garrino.examen.data.repository

import com.garrino.examen.domain.search.Search
import com.garrino.examen.domain.search.Type
import com.garrino.examen.domain.search.repository.SearchRepository
import com.garrino.learning.core.config.LearningManager
import com.garrino.learning.core.database.SQLiteHelper
import com.garrino.learning.core.database.contract.relationship.category.CategoryLessonTable
import com.garrino.learning.core.database.contract.relationship.category.CategoryQuizTable
import com.garrino.learning.core.database.contract.table.category.CategoryTable
import com.garrino.learning.core.database.contract.table.lesson.LessonTable
import com.garrino.learning.core.database.contract.table.quiz.QuizTable

import io.reactivex.Single

class SearchDataRepository : SearchRepository {
    override fun getSearchLessonQuizList(categoryId: Int, searchType: Type, text: String): Single<List<Search>> {

        // Single.create passes an exception thrown in this block, such as a query failure, to the
        // subscriber as an error.
        return Single.create { emitter ->
            val searchList = arrayListOf<Search>()
            if(searchType== Type.QUIZ || searchType== Type.FULL){
                // The column order fixes the cursor indexes read below: 0 is the quiz id, 1 the
                // quiz name, 2 the category id and 3 the category name.
                val colums = "${QuizTable.getId()}," +
                        "${QuizTable.getName()}," +
                        "${CategoryTable.getId()}," +
                        CategoryTable.getName()

                // A category without children matches itself, otherwise its direct children are searched
                val whereClause = CategoryTable.getId() +
                        SQLiteHelper.inToString("SELECT ${CategoryTable.getId()}" +
                                " FROM category WHERE" +
                                " ".plus(" CASE WHEN ${CategoryTable.getId()} == $categoryId AND ${CategoryTable.getNbChildDirect()} == 0 " +
                                        "THEN ${CategoryTable.getId()} =? " +
                                        " ELSE ${CategoryTable.getParentId()} =? " +
                                        " END ")) +
                        " AND ${QuizTable.getName()} LIKE ?"

                // The arguments bind in order: the two ? in the CASE both receive the category id,
                // and the third is the LIKE pattern. Wrapping the text in % matches it anywhere in
                // the name, so "alg" matches "Algebra" because SQLite LIKE ignores ASCII case.
                val whereArgs: Array<String> = arrayOf(categoryId.toString(), categoryId.toString(), "%$text%")
                // Starting from category and left-joining category_quiz and then quiz keeps
                // categories that have no quizzes. The LIKE on the quiz name then drops those
                // rows, because a null name never matches.
                val cursor = LearningManager.rawQuery(
                        SQLiteHelper.query(colums,
                                "category",
                                SQLiteHelper.leftJoinToString("category_quiz", "${CategoryQuizTable.getCategoryId()} = ${CategoryTable.getId()}") +
                                        SQLiteHelper.leftJoinToString("quiz","${CategoryQuizTable.getQuizId()} = ${QuizTable.getId()}"),
                                whereClause,
                                null), whereArgs)

                // moveToFirst returns false on an empty result, so no rows of this type are added.
                if(cursor.moveToFirst()){
                    do{
                        // Each row is tagged QUIZ whatever the searchType, so FULL results remain
                        // distinguishable.
                        searchList.add(Search( cursor.getInt(0) , Type.QUIZ, cursor.getString(1), cursor.getInt(2),cursor.getString(3)))
                    }while(cursor.moveToNext())
                }
                cursor.close()
            }

            if(searchType== Type.LESSON||searchType== Type.FULL){
                val columns = "${LessonTable.getId()}," +
                        "${LessonTable.getName()}," +
                        "${CategoryTable.getId()}," +
                        CategoryTable.getName()

                // A leaf category 5 selects only itself. A category 2 with children 7 and 8
                // selects only 7 and 8, so items linked directly to 2, or to grandchildren, are
                // not found.
                val whereClause = CategoryTable.getId() +
                        SQLiteHelper.inToString("SELECT ${CategoryTable.getId()}" +
                                " FROM category WHERE" +
                                " ".plus(" CASE WHEN ${CategoryTable.getId()} == $categoryId AND ${CategoryTable.getNbChildDirect()} == 0" +
                                        " THEN ${CategoryTable.getId()} =? " +
                                        " ELSE ${CategoryTable.getParentId()} =? " +
                                        " END ")) +
                        " AND ${LessonTable.getName()} LIKE ?"

                // These bind the same way as the quiz arguments: the category id twice, then the
                // contains pattern.
                val whereArgs: Array<String> = arrayOf(categoryId.toString(), categoryId.toString(),"%$text%")
                val cursor = LearningManager.rawQuery(
                        SQLiteHelper.query(columns,
                                "category",
                                SQLiteHelper.leftJoinToString("category_lesson", "${CategoryLessonTable.getCategoryId()} = ${CategoryTable.getId()}") +
                                        SQLiteHelper.leftJoinToString("lesson","${CategoryLessonTable.getLessonId()} = ${LessonTable.getId()}"),
                                whereClause,
                                null), whereArgs)

                if(cursor.moveToFirst()){
                    do{
                        // Each row is tagged LESSON, and the cursor indexes follow the column
                        // order built above.
                        searchList.add(Search( cursor.getInt(0), Type.LESSON,  cursor.getString(1), cursor.getInt(2), cursor.getString(3)))
                    }while(cursor.moveToNext())
                }
                cursor.close()
            }
            // If the subscriber has already disposed, the collected list is dropped instead of
            // emitted.
            if(!emitter.isDisposed){
                emitter.onSuccess(searchList)
            }
        }
    }
}
private const val TAG = "SearchDataRepository"
