/*
 * A mutable quiz record whose id is fixed through the Entity constructor and whose scores, type,
 * status and progress are set afterwards. No setter validates or relates its value to the others,
 * so for example currentScore is not limited by totalScore.
 */
package com.garrino.examen.domain.quiz;

import com.garrino.examen.domain.Entity;
import com.garrino.learning.core.data.common.QuizType;
import com.garrino.learning.core.data.common.Status;

public class Quiz extends Entity {

    private String name;
    private float score;
    private float currentScore;
    private float totalScore;
    private QuizType type;
    private Status status;
    /**
     * Starts at -1, not 0, so getProgress returns -1 until setProgress is called. No range is
     * checked.
     */
    private int progress = -1;
    private int nbQuestions;
    /**
     * Also starts at -1 and stays there until setCurrentQuestionId is called.
     */
    private int currentQuestionId = -1;

    private boolean isPremiumAccess;


    /**
     * Only the id is set here, so name, type and status start null, the float scores and
     * nbQuestions start at 0, and the premium flag starts false.
     */
    public Quiz(int id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(float currentScore) {
        this.currentScore = currentScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getNbQuestions() {
        return nbQuestions;
    }

    public void setNbQuestions(int nbQuestions) {
        this.nbQuestions = nbQuestions;
    }

    public int getCurrentQuestionId() {
        return currentQuestionId;
    }

    public void setCurrentQuestionId(int currentQuestionId) {
        this.currentQuestionId = currentQuestionId;
    }

    public boolean isPremiumAccess() {
        return isPremiumAccess;
    }

    public void setPremiumAccess(boolean premiumAccess) {
        isPremiumAccess = premiumAccess;
    }
}
