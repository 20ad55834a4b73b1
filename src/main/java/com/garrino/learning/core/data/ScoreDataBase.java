package com.garrino.learning.core.data;

/**
 * A row of the user table score_quiz_user: the score a user got at the end of a quiz.
 */
public class ScoreDataBase {

    private final int quizId;
    private final float value;

    ScoreDataBase(int quizId, float value) {
        this.quizId = quizId;
        this.value = value;
    }

    public QuizDataBase getQuiz() {
        return new QuizDataBase(quizId);
    }

    public float getValue() {
        return value;
    }
}
