package com.garrino.learning.core.data.common;

/**
 * Which sub-categories to keep: those that contain lessons, or those that contain quizzes.
 */
public enum Filter {
	LESSON,
	QUIZ
}
