/*
 * Text lesson built from an id through EntityModel, so equality and hash depend only on that id.
 * The other fields start null and are filled through setters.
 */
package com.garrino.examen.presentation.model.learning;

import com.garrino.learning.core.data.common.Status;

import java.util.List;

/**
 * A text lesson as shown: name, content, the user's status, its audio id and the quizzes
 * linked to it.
 */
public class LessonTextItemModel extends EntityModel {

	private String name;
	private String content;
	private Status status;
	private String audioId;
	/**
	 * Stored as given, not copied: a list changed after setLinkedQuizList is seen through
	 * getLinkedQuizList, and the field stays null when never set.
	 */
	private List<QuizItemModel> linkedQuizList;

	public LessonTextItemModel(int id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getAudioId() {
		return audioId;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	public List<QuizItemModel> getLinkedQuizList() {
		return linkedQuizList;
	}

	public void setLinkedQuizList(List<QuizItemModel> linkedQuizList) {
		this.linkedQuizList = linkedQuizList;
	}
}
