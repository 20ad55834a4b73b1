/*
 * Domain model of one quiz question, made from an id with every other field at its default (null,
 * 0, 0f, false) until a setter runs. It links to its Answer list and classifies itself by the
 * nested Type enum. The setter keeps the list reference it is given, so changes made through
 * getAnswerList reach this question too.
 */
package com.garrino.examen.domain.question;

import com.garrino.examen.domain.Entity;
import com.garrino.examen.domain.answer.Answer;

import java.util.List;

/**
 * One question of a quiz: its text, image, explanation, answers, kind, position in the quiz and
 * the user's score on it.
 */
public class Question extends Entity {

    private String text;
    private String imageId;
    private String explanation;
    /**
     * Null until setAnswerList runs; each Answer also carries the user's selection and typed text.
     */
    private List<Answer> answerList;
    private Type type;
    /**
     * Position of the question within its quiz; nothing here checks its range or uniqueness.
     */
    private int ordering;
    /**
     * A float, so fractional scores are kept rather than rounded.
     */
    private float score;
    private String quizName;
    private boolean hasLatex;

    public Question(int id) {
        super(id);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getQuizName() {
        return quizName;
    }

    public void setQuizName(String quizName) {
        this.quizName = quizName;
    }

    public boolean hasLatex() {
        return hasLatex;
    }

    public void setHasLatex(boolean hasLatex) {
        this.hasLatex = hasLatex;
    }

    /**
     * How the question is answered: one choice, every right choice, typed text or missing words.
     */
    public enum Type {
        SELECTABLE_SINGLE,
        SELECTABLE_ALL,
        FREE_TEXT,
        MISSING_WORD
    }
}
