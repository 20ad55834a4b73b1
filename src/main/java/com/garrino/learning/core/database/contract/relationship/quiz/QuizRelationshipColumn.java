package com.garrino.learning.core.database.contract.relationship.quiz;

/**
 * Unqualified name of the column that links a row to quiz.id.
 */
public interface QuizRelationshipColumn {

	// Columns names
	public static final String QUIZ_ID = "quiz_id";
}
