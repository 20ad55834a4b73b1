package com.garrino.learning.core.database.contract.relationship.quiz;

/**
 * Gives column names of the link table quiz_question qualified as "quiz_question.column".
 */
public class QuizQuestionTable implements QuizRelationshipColumn {

	// Table name
	public static final String TABLE = "quiz_question";

	// Prevent instantiating
	private QuizQuestionTable() {
		throw new IllegalAccessError("Utility class");
	}

	public static String getQuizId() {
		return TABLE + "." + QuizRelationshipColumn.QUIZ_ID;
	}

	public static String getQuestionId() {
		return TABLE + "." + "question_id";
	}
}
