package com.garrino.learning.core.database.contract.table.lesson;

import com.garrino.learning.core.database.contract.table.common.EntityBaseColumn;

/**
 * Gives column names of the content table lesson qualified as "lesson.column".
 */
public class LessonTable implements EntityBaseColumn {

	// Table name
	public static final String TABLE = "lesson";

	// Prevent instantiating
	private LessonTable() {
		throw new IllegalAccessError("Utility class");
	}

	public static String getId() {
		return TABLE + "." + EntityBaseColumn.ID;
	}

	public static String getName() {
		return TABLE + "." + "name";
	}
}
