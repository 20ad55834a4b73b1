/*
 * Video lesson built from an id through EntityModel, so two instances with the same id are equal.
 * Name, content, status and linked quizzes start null until their setters run.
 */
package com.garrino.examen.presentation.model.learning;

import com.garrino.learning.core.data.common.Status;

import java.util.List;

/**
 * A video lesson as shown: name, content, the user's status and the quizzes linked to it.
 */
public class LessonVideoItemModel extends EntityModel {

	private String name;
	private String content;
	private Status status;
	/**
	 * The list reference is kept as given, so later changes to it show through getLinkedQuizList.
	 */
	private List<QuizItemModel> linkedQuizList;

	public LessonVideoItemModel(int id) {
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

	public List<QuizItemModel> getLinkedQuizList() {
		return linkedQuizList;
	}

	public void setLinkedQuizList(List<QuizItemModel> linkedQuizList) {
		this.linkedQuizList = linkedQuizList;
	}
}
