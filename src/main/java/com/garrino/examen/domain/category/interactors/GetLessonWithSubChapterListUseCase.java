/*
 * Use case that loads lessons with their sub-chapters for a category and subcategory by delegating
 * to the category repository, returning its Single unchanged.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.lesson.LessonWithSubChapter;

import io.reactivex.Single;

import java.util.List;

public class GetLessonWithSubChapterListUseCase {

    private final CategoryRepository categoryRepository;

    public GetLessonWithSubChapterListUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    public Single<List<LessonWithSubChapter>> buildUseCaseSingle(int categoryId, int subCategoryId){

        // Argument order matters here: categoryId becomes the repository's chapterId and
        // subCategoryId becomes its subjectId.
        return categoryRepository.getLessonWithSubChapterList(categoryId,subCategoryId);

    }

}
