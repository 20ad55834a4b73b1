/*
 * Presentation model for a question's result, holding its id, whether the answer was right and an
 * ordering number, all set after construction.
 */
package com.garrino.examen.presentation.model.learning;

public class QuestionResultItemModel extends EntityModel {

	private boolean isAnswerGood;
	private int ordering;

	public QuestionResultItemModel(int id) {
		super(id);
	}

	public boolean isAnswerGood() {
		return isAnswerGood;
	}

	public void setAnswerGood(boolean answerGood) {
		isAnswerGood = answerGood;
	}

	public int getOrdering() {
		return ordering;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}
}
