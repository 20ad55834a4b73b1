package com.garrino.examen.presentation.ui.fragments

/**
 * Bundle keys for the arguments, shared by whoever writes and reads them.
 */
private const val KEY_BILLING_INFO = "BILLING_INFO"

private const val KEY_FREE_PERIOD = "FREE_PERIOD"
