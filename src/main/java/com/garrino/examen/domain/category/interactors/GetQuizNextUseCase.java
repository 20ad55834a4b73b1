/*
 * Use case that gets a single Quiz from the category repository's getQuizNext, given a chapter id,
 * a lesson id and a quiz id.
 */
package com.garrino.examen.domain.category.interactors;

import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.domain.quiz.Quiz;

import io.reactivex.Single;

public class GetQuizNextUseCase {

    private final CategoryRepository categoryRepository;

    public GetQuizNextUseCase(CategoryRepository categoryRepository){
        this.categoryRepository = categoryRepository;
    }

    /**
     * id becomes the repository's quizId, and the three ids keep the same order.
     */
    public Single<Quiz> buildUseCaseSingle(int chapterId, int lessonId, int id){

        return categoryRepository.getQuizNext(chapterId, lessonId, id);
    }

}
