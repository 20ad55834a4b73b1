/*
 * Gives the lesson_user column names qualified with the table name, such as lesson_user.user_id,
 * so queries that join several tables stay unambiguous. The constructor throws, so only the static
 * members are used.
 */
package com.garrino.learning.core.database.contract.relationship.user.lesson;

import com.garrino.learning.core.database.contract.relationship.lesson.LessonRelationshipColumn;
import com.garrino.learning.core.database.contract.relationship.user.UserRelationshipColumn;

public class UserLessonTable implements UserRelationshipColumn, LessonRelationshipColumn, UserLessonColumn {

	// Table name
	public static final String TABLE = "lesson_user";

	// Prevent instantiating
	private UserLessonTable() {
		throw new IllegalAccessError("Utility class");
	}

	public static String getUserId() {
		return TABLE + "." + "user_id";
	}

	public static String getLessonId() {
		return TABLE + "." + "lesson_id";
	}

	public static String getStatus() {
		return TABLE + "." + UserLessonColumn.STATUS;
	}
}
