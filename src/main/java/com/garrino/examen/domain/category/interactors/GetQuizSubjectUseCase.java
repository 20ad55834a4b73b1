/*
 * Use case that asks the category repository's getFirstSubjectForQuiz for one Category, given a
 * chapter id and a lesson id, and returns that Single unchanged.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.repository.CategoryRepository;

import io.reactivex.Single;

public class GetQuizSubjectUseCase {

    private final CategoryRepository categoryRepository;

    public GetQuizSubjectUseCase(CategoryRepository categoryRepository) {
        this.categoryRepository = categoryRepository;
    }

    public Single<Category> buildUseCaseSingle(int chapterId, int lessonId){

        return categoryRepository.getFirstSubjectForQuiz(chapterId, lessonId);
    }

}
