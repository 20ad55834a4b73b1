package com.garrino.examen.presentation.model.learning;

/**
 * One news row: name, description and image id. Nothing reads them back yet (no view
 * renders a news list), so only the setters exist.
 */
public class NewsItemModel extends EntityModel {

	private String name;
	private String description;
	private String imageId;

	public NewsItemModel(int id) {
		super(id);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
