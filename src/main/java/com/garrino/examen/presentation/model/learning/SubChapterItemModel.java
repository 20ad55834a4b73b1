/*
 * Immutable display holder for a sub-chapter name, fixed at construction.
 */
package com.garrino.examen.presentation.model.learning;

public class SubChapterItemModel {

	private final String name;

	public SubChapterItemModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
