/*
 * Holds the status column name used by the lesson_user table.
 */
package com.garrino.learning.core.database.contract.relationship.user.lesson;

public interface UserLessonColumn {

	// Columns names
	public static final String STATUS = "status";
}
