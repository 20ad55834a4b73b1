package com.garrino.examen.presentation.ui.activities

/**
 * Request codes must differ so results from each screen can be told apart.
 */
private const val REQUEST_SEARCH_SCHOOL = 1234

private const val REQUEST_DOMAIN = 1235

private const val OPEN_APP = "OPEN_APP"
