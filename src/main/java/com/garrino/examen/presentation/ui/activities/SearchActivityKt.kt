/*
 * Declares a file-level log tag naming SearchActivity.
 */
package com.garrino.examen.presentation.ui.activities

private const val TAG = "SearchActivity"
