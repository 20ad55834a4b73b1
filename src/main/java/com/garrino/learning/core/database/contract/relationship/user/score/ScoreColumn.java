/*
 * Holds the score column name used by the quiz score table.
 */
package com.garrino.learning.core.database.contract.relationship.user.score;

public interface ScoreColumn {

	// Columns names
	public static final String SCORE = "score";
}
