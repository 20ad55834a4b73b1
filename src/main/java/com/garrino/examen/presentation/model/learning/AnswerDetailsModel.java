package com.garrino.examen.presentation.model.learning;

/**
 * One answer option of a question as shown: text, image, whether it is right and, for
 * free text, its placeholder.
 */
public class AnswerDetailsModel extends EntityModel {

	private String text;
	private boolean valid;
	private String imageId;
	private String placeholder;

	public AnswerDetailsModel(int id) {
		super(id);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}
}
