/*
 * Copies a Quiz's id, name, status, scores, progress, question count, current question id and
 * premium flag into a QuizItemModel. The lesson text and video mappers use this model for linked
 * quizzes.
 */
package com.garrino.examen.presentation.model.learning.mapper;

import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.learning.QuizItemModel;

public class QuizItemModelMapper extends EntityModelMapper<Quiz, QuizItemModel> {

    @Override public QuizItemModel transform(Quiz quiz) {
        if (quiz == null) throw new IllegalArgumentException("Cannot transform a null value");

        QuizItemModel quizItemModel = new QuizItemModel(quiz.getId());
        quizItemModel.setName(quiz.getName());
        quizItemModel.setStatus(quiz.getStatus());
        // Three score values are carried separately, the score, the current score and the total
        // score. Each is copied unchanged, without being combined with or checked against the
        // others.
        quizItemModel.setScore(quiz.getScore());
        quizItemModel.setCurrentScore(quiz.getCurrentScore());
        quizItemModel.setTotalScore(quiz.getTotalScore());
        quizItemModel.setProgress(quiz.getProgress());
        quizItemModel.setNbQuestions(quiz.getNbQuestions());
        quizItemModel.setCurrentQuestionId(quiz.getCurrentQuestionId());
        quizItemModel.setPremium(quiz.isPremiumAccess());

        return quizItemModel;
    }

}
