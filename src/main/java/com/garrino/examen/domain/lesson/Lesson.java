/*
 * A mutable lesson record whose id is fixed through the Entity constructor and whose other data is
 * filled in afterwards through setters. Each setter stores its argument unchanged, with no
 * validation, and each getter returns the stored field. Until a setter runs, object fields are
 * null and the int and boolean fields are 0 and false.
 */
package com.garrino.examen.domain.lesson;

import com.garrino.examen.domain.Entity;
import com.garrino.examen.domain.quiz.Quiz;
import com.garrino.learning.core.data.common.Status;

import java.util.Date;
import java.util.List;

public class Lesson extends Entity {

    private String name;
    private int estimatedReadTime;
    private Status status;
    /**
     * The list reference is kept and returned as given, not copied, so changes made through the
     * caller's list or the returned list show up in this lesson. It stays null until setQuizList
     * is called.
     */
    private List<Quiz> quizList;

    private String content;
    private boolean hasVideo;
    private Date createdAt;
    private String audioId;

    /**
     * The setter for this flag is setPremiumAccess, not setIsPremiumAccess, because the field
     * keeps the "is" prefix.
     */
    private boolean isPremiumAccess;


    /**
     * Only the id is set here, so a lesson built with this constructor alone has a null name,
     * content, status, quiz list, creation date and audio id.
     */
    public Lesson(int id) {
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

    public int getEstimatedReadTime() {
        return estimatedReadTime;
    }

    public void setEstimatedReadTime(int estimatedReadTime) {
        this.estimatedReadTime = estimatedReadTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public boolean isPremiumAccess() {
        return isPremiumAccess;
    }

    public void setPremiumAccess(boolean premiumAccess) {
        isPremiumAccess = premiumAccess;
    }

    public List<Quiz> getQuizList() {
        return quizList;
    }

    public void setQuizList(List<Quiz> quizList) {
        this.quizList = quizList;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
