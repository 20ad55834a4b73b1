/*
 * File-private constants giving a log tag and an update interval.
 */
@file:JvmName("AudioPlayerViewKt")

package com.garrino.examen.presentation.ui.view

private const val TAG = "AudioPlayerView"
private const val UPDATE_INTERVAL = 100
