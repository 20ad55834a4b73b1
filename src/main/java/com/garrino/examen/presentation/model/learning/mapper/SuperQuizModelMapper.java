/*
 * Maps a domain Quiz to a SuperQuizModel by copying its id, status and current question id. Unlike
 * the item mapper beside it, transform here is public.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.SuperQuizModel;

public class SuperQuizModelMapper extends EntityModelMapper<Quiz, SuperQuizModel> {

    @Override
    public SuperQuizModel transform(Quiz quiz){
        // A null quiz fails at once with IllegalArgumentException instead of returning null.
        if(quiz==null){
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        SuperQuizModel superQuizModel = new SuperQuizModel(quiz.getId());
        superQuizModel.setStatus(quiz.getStatus());
        superQuizModel.setCurrentQuestionId(quiz.getCurrentQuestionId());

        return superQuizModel;
    }
}
