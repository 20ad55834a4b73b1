/*
 * Carries the display data for one category: name, description, image id, lesson, quiz and
 * sub-category counts, a done-contents total and a partner flag. The id goes to the superclass
 * constructor; every other field keeps its Java default (null, 0 or false) until its setter is
 * called.
 */
package com.garrino.examen.presentation.model.learning;

public class CategoryItemModel extends EntityModel {

	private String name;

	private String description;

	private String imageId;

	private int nbLessons;

	private int nbQuizzes;

	/**
	 * Kept exactly as the setter receives it; nothing here derives it from, or checks it against,
	 * the lesson and quiz counts.
	 */
	private int totalContentsDone;

	private int nbSubCategories;

	private boolean isPartnerBriefMe;


	public CategoryItemModel(int id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNbQuizzes() {
		return nbQuizzes;
	}

	public void setNbQuizzes(int nbQuizzes) {
		this.nbQuizzes = nbQuizzes;
	}

	public int getNbLessons() {
		return nbLessons;
	}

	public void setNbLessons(int nbLessons) {
		this.nbLessons = nbLessons;
	}

	public int getTotalContentsDone() {
		return totalContentsDone;
	}

	public void setTotalContentsDone(int totalContentsDone) {
		this.totalContentsDone = totalContentsDone;
	}

	public void setNbSubCategories(int nbSubCategories) {
		this.nbSubCategories = nbSubCategories;
	}

	public int getNbSubCategories() {
		return nbSubCategories;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public boolean isPartnerBriefMe() {
		return isPartnerBriefMe;
	}

	public void setPartnerBriefMe(boolean partnerBriefMe) {
		isPartnerBriefMe = partnerBriefMe;
	}
}
