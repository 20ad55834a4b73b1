package com.garrino.examen.presentation.model.learning;

/**
 * An answer option plus what the user did with it, for the result screens: whether it was
 * selected and the text the user typed.
 */
public class AnswerSelectedDetailsModel extends AnswerDetailsModel {

	private boolean selected;
	private String textUser;

	public AnswerSelectedDetailsModel(int id) {
		super(id);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTextUser() {
		return textUser;
	}

	public void setTextUser(String textUser) {
		this.textUser = textUser;
	}
}
