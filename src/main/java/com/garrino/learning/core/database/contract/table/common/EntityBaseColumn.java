package com.garrino.learning.core.database.contract.table.common;

/**
 * Unqualified name of the id column of a content or score table.
 */
public interface EntityBaseColumn {

	// Columns names
	public static final String ID = "id";
}
