/*
 * News page model keyed by its id through EntityModel, with name and content filled by setters and
 * null until then.
 */
package com.garrino.examen.presentation.model.learning;

/**
 * One news item's page: its name and content.
 */
public class NewsDetailsModel extends EntityModel {

	private String name;
	private String content;

	public NewsDetailsModel(int id) {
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
}
