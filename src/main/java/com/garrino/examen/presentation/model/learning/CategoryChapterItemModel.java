/*
 * Holds what the presentation layer shows for one chapter of a category: a name, quiz and lesson
 * counts and a premium flag, each set after construction with an id passed to the superclass.
 */
package com.garrino.examen.presentation.model.learning;

public class CategoryChapterItemModel extends EntityModel {

	private String name;

	private int nbQuizzes;

	private int nbLessons;

	private boolean isPremium;


	public CategoryChapterItemModel(int id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setPremium(boolean premium) {
		isPremium = premium;
	}

	public boolean isPremium() {
		return isPremium;
	}
}
