package com.garrino.examen.presentation.ui.fragments.home.tabs.settings

/**
 * Request codes must stay distinct so that each returned result can be matched to the request that
 * made it.
 */
private const val REQUEST_DIALOG_REMOVE = 4
private const val REQUEST_DIALOG_REMOVE_IMPOSSIBLE = 5
private const val REQUEST_SEARCH_SCHOOL = 1234
private const val REQUEST_DOMAIN = 1235
