package com.garrino.learning.core.database.contract.relationship.lesson;

/**
 * Unqualified name of the column that links a row to lesson.id.
 */
public interface LessonRelationshipColumn {

	// Columns names
	public static final String LESSON_ID = "lesson_id";
}
