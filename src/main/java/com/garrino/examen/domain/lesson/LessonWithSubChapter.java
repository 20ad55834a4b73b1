/*
 * Pairs a lesson with the id and name of a sub-chapter, all three fixed at construction because
 * the class has no setters.
 */
package com.garrino.examen.domain.lesson;

public class LessonWithSubChapter {

    /**
     * The reference is final, but the Lesson itself is mutable and can still change through its
     * setters.
     */
    private final Lesson lesson;
    private final int subChapterId;
    private final String subChapterName;

    public LessonWithSubChapter(Lesson lesson, int subChapterId, String subChapterName) {
        this.lesson = lesson;
        this.subChapterId = subChapterId;
        this.subChapterName = subChapterName;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public int getSubChapterId() {
        return subChapterId;
    }

    public String getSubChapterName() {
        return subChapterName;
    }
}
