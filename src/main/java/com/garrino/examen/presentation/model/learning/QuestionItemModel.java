package com.garrino.examen.presentation.model.learning;

import com.garrino.examen.domain.question.Question;

/**
 * One question of a quiz's list: its position (from 0) and kind. Equal to any other
 * QuestionItemModel with the same id (see EntityModel).
 */
public class QuestionItemModel extends EntityModel {

	private int ordering;
	private Question.Type type;

	public QuestionItemModel(int id) {
		super(id);
	}

	public int getOrdering() {
		return ordering;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public Question.Type getType() {
		return type;
	}

	public void setType(Question.Type type) {
		this.type = type;
	}
}
