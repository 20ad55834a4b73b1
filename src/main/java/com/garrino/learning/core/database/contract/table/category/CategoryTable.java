package com.garrino.learning.core.database.contract.table.category;

import com.garrino.learning.core.database.contract.table.common.EntityBaseColumn;

/**
 * Gives column names of the content table category qualified as "category.column", so they stay
 * unambiguous in joins with category_quiz, quiz, category_lesson and lesson. The root category
 * has a NULL parent_id; lft orders siblings.
 */
public class CategoryTable implements EntityBaseColumn {

	// Table name
	public static final String TABLE = "category";

	// Prevent instantiating
	private CategoryTable() {
		throw new IllegalAccessError("Utility class");
	}

	public static String getId() {
		return TABLE + "." + EntityBaseColumn.ID;
	}

	public static String getParentId() {
		return TABLE + "." + "parent_id";
	}

	public static String getLFT() {
		return TABLE + "." + "lft";
	}

	public static String getName() {
		return TABLE + "." + "name";
	}

	public static String getNbQuizDeep() {
		return TABLE + "." + "nb_quiz_deep";
	}

	public static String getNbLessonDeep() {
		return TABLE + "." + "nb_lesson_deep";
	}

	public static String getNbChildDirect() {
		return TABLE + "." + "nb_child_direct";
	}
}
