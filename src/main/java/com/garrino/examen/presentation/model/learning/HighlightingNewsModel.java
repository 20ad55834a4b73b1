package com.garrino.examen.presentation.model.learning;

/**
 * The highlighted news banner: only its name is shown.
 */
public class HighlightingNewsModel extends EntityModel {

	private String name;

	public HighlightingNewsModel(int id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
