package com.garrino.learning.core.database.contract.relationship.category;

import com.garrino.learning.core.database.contract.relationship.quiz.QuizRelationshipColumn;

/**
 * Gives column names of the link table category_quiz qualified as "category_quiz.column".
 */
public class CategoryQuizTable implements QuizRelationshipColumn {

	// Table name
	public static final String TABLE = "category_quiz";

	// Prevent instantiating
	private CategoryQuizTable() {
		throw new IllegalAccessError("Utility class");
	}

	public static String getCategoryId() {
		return TABLE + "." + "category_id";
	}

	public static String getQuizId() {
		return TABLE + "." + QuizRelationshipColumn.QUIZ_ID;
	}
}
