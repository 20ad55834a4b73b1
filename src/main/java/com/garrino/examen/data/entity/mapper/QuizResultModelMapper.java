/*
 * Builds the result-screen model from a domain Quiz, copying the profile's current score, the
 * total score and the quiz's own score as the pass mark; unlike the other mappers here, a null
 * quiz throws IllegalArgumentException instead of mapping to null.
 */
package com.garrino.examen.data.entity.mapper;

import androidx.annotation.Nullable;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.QuizResultModel;

public class QuizResultModelMapper extends EntityModelMapper<Quiz, QuizResultModel>
{
    @Override
    public QuizResultModel transform(@Nullable final Quiz quiz)
    {
        QuizResultModel model = null;
        if (quiz != null)
        {
            model = new QuizResultModel(quiz.getId());
            model.setCurrentScore(quiz.getCurrentScore());
            model.setTotalScore(quiz.getTotalScore());
            model.setPassScore(quiz.getScore());
        } else
        {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        return model;
    }
}
