package com.garrino.learning.core.database.contract.relationship.user;

/**
 * Unqualified name of the column that links a user table row to user.id.
 */
public interface UserRelationshipColumn {

	// Columns names
	public static final String USER_ID = "user_id";
}
