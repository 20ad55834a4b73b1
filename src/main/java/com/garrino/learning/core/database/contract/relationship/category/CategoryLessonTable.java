package com.garrino.learning.core.database.contract.relationship.category;

import com.garrino.learning.core.database.contract.relationship.lesson.LessonRelationshipColumn;

/**
 * Gives column names of the link table category_lesson qualified as "category_lesson.column".
 * ordering gives the order of the lessons inside a category.
 */
public class CategoryLessonTable implements LessonRelationshipColumn {

	// Table name
	public static final String TABLE = "category_lesson";

	// Prevent instantiating
	private CategoryLessonTable() {
		throw new IllegalAccessError("Utility class");
	}

	public static String getCategoryId() {
		return TABLE + "." + "category_id";
	}

	public static String getLessonId() {
		return TABLE + "." + LessonRelationshipColumn.LESSON_ID;
	}

	public static String getOrdering() {
		return TABLE + "." + "ordering";
	}
}
