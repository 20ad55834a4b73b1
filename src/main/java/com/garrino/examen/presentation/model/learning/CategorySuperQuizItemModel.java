package com.garrino.examen.presentation.model.learning;

/**
 * One subject of the super-quiz list: its name and image id.
 */
public class CategorySuperQuizItemModel extends EntityModel {

	private String name;
	private String imageId;

	public CategorySuperQuizItemModel(int id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
