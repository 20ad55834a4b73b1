/*
 * Pairs a quiz with the id and name of a sub-chapter, all fixed at construction because the class
 * has no setters.
 */
package com.garrino.examen.domain.quiz;

public class QuizWithSubChapter {

    private final Quiz quiz;
    private final String subChapterName;
    private final int subChapterId;

    /**
     * The parameters come in the order quiz, id, name, which differs from the field order, but
     * each is assigned by name.
     */
    public QuizWithSubChapter(Quiz quiz, int subChapterId, String subChapterName) {
        this.quiz = quiz;
        this.subChapterName = subChapterName;
        this.subChapterId = subChapterId;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public String getSubChapterName() {
        return subChapterName;
    }

    public int getSubChapterId() {
        return subChapterId;
    }
}
