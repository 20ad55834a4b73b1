/*
 * Declares the private argument keys for the report-issue dialog's content and question, plus the
 * placeholder and error ids for its reason spinner.
 */
package com.garrino.examen.presentation.ui.fragments.dialogs

private const val KEY_CONTENT_NAME = "QUIZ_NAME"
private const val KEY_CONTENT_ID = "QUIZ_ID"
private const val KEY_QUESTION_ID = "QUESTION_ID"
private const val KEY_QUESTION_POSITION = "QUESTION_POSITION"

private const val REASON_PLACEHOLDER_ID = "placeholder_spinner_id"
private const val REASON_ERROR_ID = "error_spinner_id"
