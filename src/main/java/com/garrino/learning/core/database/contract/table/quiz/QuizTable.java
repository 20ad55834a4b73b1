package com.garrino.learning.core.database.contract.table.quiz;

import com.garrino.learning.core.database.contract.table.common.EntityBaseColumn;

/**
 * Gives column names of the content table quiz qualified as "quiz.column".
 */
public class QuizTable implements EntityBaseColumn {

	// Table name
	public static final String TABLE = "quiz";

	// Prevent instantiating
	private QuizTable() {
		throw new IllegalAccessError("Utility class");
	}

	public static String getId() {
		return TABLE + "." + EntityBaseColumn.ID;
	}

	public static String getName() {
		return TABLE + "." + "name";
	}
}
