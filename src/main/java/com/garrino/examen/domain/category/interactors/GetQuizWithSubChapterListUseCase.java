/*
 * Use case that loads QuizWithSubChapter entries for a category and subcategory by delegating to
 * the category repository.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.quiz.QuizWithSubChapter;

import io.reactivex.Single;

import java.util.List;

public class GetQuizWithSubChapterListUseCase {

    private final CategoryRepository categoryRepository;

    public GetQuizWithSubChapterListUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    public Single<List<QuizWithSubChapter>> buildUseCaseSingle(int categoryId, int subCategoryId){

        // categoryId maps to the repository's chapterId, and subCategoryId maps to its subjectId.
        return categoryRepository.getQuizWithSubChapterList(categoryId,subCategoryId);

    }

}
