/*
 * Builds SQL statement text by concatenation from constant fragments, each padded with spaces so
 * the pieces join directly. The query overloads all narrow to the five-argument form. That form
 * appends the join, WHERE and ORDER BY parts only when they are non-empty, and logs the result in
 * debug mode.
 */
package com.garrino.learning.core.database;

import android.text.TextUtils;
import android.util.Log;

import com.garrino.learning.core.config.LearningManager;

public final class SQLiteHelper {

	public static final String FROM = " FROM ";
	public static final String AND = " AND ";
	public static final String ON = " ON ";
	public static final String OR = " OR ";
	public static final String IN = " IN (";
	public static final String SUM = " SUM(";
	public static final String LEFT_JOIN = " LEFT JOIN ";
	public static final String ORDER_BY = " ORDER BY ";
	public static final String IS_NULL = " IS NULL";

	public static final String SELECT = "SELECT ";
	public static final String WHERE = " WHERE ";
	public static final String EQUAL = " = ";
	/**
	 * Ends in a placeholder, so callers must pass the matching selection argument.
	 */
	public static final String EQUAL_ARGUMENT = " =? ";
	public static final String SUPERIOR_TO_ZERO = " >0 ";
	public static final String SUPERIOR_EQUAL = " >= ";
	public static final String LIKE = " LIKE ?";

	// Prevent instantiating
	private SQLiteHelper() {
		throw new IllegalAccessError("Utility class");
	}

	public static String query(String columns, String table) {
		return query(columns, table, null, null);
	}

	public static String query(String columns, String table, String where) {
		return query(columns, table, where, null);
	}

	public static String query(String columns, String table, String where, String orderBy) {
		return query(columns, table, null, where, orderBy);
	}

	/**
	 * Example: query("id", "user", null, "name =?", "id") gives "SELECT id FROM user WHERE name =?
	 * ORDER BY id". The join text is appended as-is, so it must start with a space, as
	 * leftJoinToString's output does.
	 */
	public static String query(String columns, String table, String join, String where, String orderBy) {
		StringBuilder statement = new StringBuilder(SELECT + columns + FROM + table);

		if (!TextUtils.isEmpty(join)) {
			statement.append(join);
		}

		if (!TextUtils.isEmpty(where)) {
			statement.append(WHERE);
			statement.append(where);
		}

		if (!TextUtils.isEmpty(orderBy)) {
			statement.append(ORDER_BY);
			statement.append(orderBy);
		}

		if (LearningManager.isDebug()) {
			Log.i(SQLiteHelper.class.getSimpleName(), "query " + statement.toString());
		}
		return statement.toString();
	}

	public static String sumToString(String columnName) {
		return SUM + columnName + ") ";
	}

	/**
	 * inParams is inserted verbatim, so "1,2" gives " IN (1,2) ".
	 */
	public static String inToString(String inParams) {
		return IN + inParams + ") ";
	}

	public static String leftJoinToString(String table, String on) {
		return LEFT_JOIN + table + ON + on;
	}
}
