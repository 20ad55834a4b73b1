package com.garrino.examen.presentation.model.learning;

/**
 * Base of the display models built from a domain entity. The id is fixed at construction.
 * Two models of the same class are equal when their ids are equal, so a model built from an id
 * alone finds its match in a list (indexOf, remove).
 */
public abstract class EntityModel {

	private final int id;

	public EntityModel(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EntityModel that = (EntityModel) o;

		return id == that.id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
