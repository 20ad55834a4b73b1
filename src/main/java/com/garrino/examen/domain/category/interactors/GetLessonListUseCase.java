/*
 * Use case that loads the lessons for a category and subcategory pair by delegating to the
 * category repository.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.lesson.Lesson;

import io.reactivex.Single;

import java.util.List;

public class GetLessonListUseCase {

    private final CategoryRepository categoryRepository;

    public GetLessonListUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    public Single<List<Lesson>> buildUseCaseSingle(int categoryId, int subCategoryId){

        // The ids land in the repository's chapterId and subjectId parameters, in that order.
        return categoryRepository.getLessonList(categoryId,subCategoryId);

    }

}
