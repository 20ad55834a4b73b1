/*
 * Domain contract for reading category content. It covers lessons, quizzes, and subcategory,
 * past-paper, likely-subject, language, option and speciality lists, plus a past-paper file and
 * single quizzes or subjects. Every method returns an RxJava Single, so each result arrives later
 * as one value or an error. Each use case in the interactors package forwards to one of these
 * methods, except the subcategory use case, which covers both overloads.
 */
package com.garrino.examen.domain.category.repository;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.lesson.Lesson;
import com.garrino.examen.domain.lesson.LessonWithSubChapter;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.domain.quiz.QuizWithSubChapter;

import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

public interface CategoryRepository {

    /**
     * These methods name their ids chapterId and subjectId, while the use cases pass in values
     * called categoryId and subCategoryId.
     */
    Single<List<Lesson>> getLessonList(int chapterId, int subjectId);

    Single<List<LessonWithSubChapter>> getLessonWithSubChapterList(int chapterId, int subjectId);

    Single<List<QuizWithSubChapter>> getQuizWithSubChapterList(int chapterId, int subjectId);

    Single<List<Category>> getSubCategoryList(int categoryId, int subCategoryId, List<Integer> parentIdList, List<Integer> excludeIdList, Integer type, boolean withTypeChildren, boolean withContentForSubCategory);

    Single<List<Category>> getSubCategoryList(int categoryId, int subCategoryId);

    Single<List<Category>> getCategoryPastPaperList(int categoryId, int subCategoryId, List<Integer> parentIdList, List<Integer> excludeIdList, Integer type);

    Single<List<Category>> getCategoryLikelySubjectList(int categoryId, int subCategoryId, List<Integer> parentIdList, List<Integer> excludeIdList, Integer type);

    Single<List<Category>> getLanguageList(int categoryId);

    Single<List<Category>> getOptionList(int categoryId);

    Single<List<Category>> getSpecialityList(int categoryId);

    /**
     * This returns the raw HTTP body, which ties this domain interface to OkHttp.
     */
    Single<ResponseBody> getPastPaperPDF(String pastPaperId);

    Single<Quiz> getQuizNext(int chapterId, int lessonId, int quizId);

    Single<Category> getFirstSubjectForQuiz(int chapterId, int lessonId);

}
