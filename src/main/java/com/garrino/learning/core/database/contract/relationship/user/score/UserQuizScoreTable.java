/*
 * Gives the score_quiz_user column names qualified as table.column, for example
 * score_quiz_user.score, for SQL assembled from string fragments. The implemented interfaces add
 * their column constants to this class. The constructor throws, so the class is used only through
 * static members.
 */
package com.garrino.learning.core.database.contract.relationship.user.score;

import com.garrino.learning.core.database.contract.relationship.generatedquiz.GeneratedQuizRelationshipColumn;
import com.garrino.learning.core.database.contract.relationship.quiz.QuizRelationshipColumn;
import com.garrino.learning.core.database.contract.relationship.user.UserRelationshipColumn;
import com.garrino.learning.core.database.contract.table.common.EntityBaseColumn;

public class UserQuizScoreTable implements ScoreColumn, EntityBaseColumn, UserRelationshipColumn, QuizRelationshipColumn, GeneratedQuizRelationshipColumn {

	// Table name
	public static final String TABLE = "score_quiz_user";

    // Columns names
    public static final String CREATED_AT = "created_at";

	// Prevent instantiating
	private UserQuizScoreTable() {
		throw new IllegalAccessError("Utility class");
	}

    public static String getId() {
        return TABLE + "." + "id";
    }

	public static String getUserId() {
		return TABLE + "." + "user_id";
	}

	public static String getQuizId() {
		return TABLE + "." + "quiz_id";
	}

    public static String getGeneratedQuizId() {
        return TABLE + "." + "generated_quiz_id";
    }

	public static String getScore() {
		return TABLE + "." + ScoreColumn.SCORE;
	}

	/**
	 * Returns score_quiz_user.created_at, which the user database stores as an INTEGER that cannot
	 * be null.
	 */
	public static String getCreateAt() {
		return TABLE + "." + UserQuizScoreTable.CREATED_AT;
	}
}
