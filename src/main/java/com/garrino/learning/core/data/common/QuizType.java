package com.garrino.learning.core.data.common;

/**
 * Kind of quiz, which picks the user database columns its progress is kept in: STORED uses
 * quiz_id, GENERATED generated_quiz_id and CUSTOM custom_quiz_id. The ordinal goes into Bundles
 * and Parcels, and a missing Bundle value reads as 0, which is STORED.
 */
public enum QuizType {
	STORED,
	GENERATED,
	CUSTOM
}
