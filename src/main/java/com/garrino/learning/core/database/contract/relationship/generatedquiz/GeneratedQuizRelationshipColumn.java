package com.garrino.learning.core.database.contract.relationship.generatedquiz;

/**
 * Unqualified name of the column that links a user row to a generated quiz.
 */
public interface GeneratedQuizRelationshipColumn {

	// Columns names
	public static final String GENERATED_QUIZ_ID = "generated_quiz_id";
}
