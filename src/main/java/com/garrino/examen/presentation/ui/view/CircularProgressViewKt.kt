/*
 * File-private constants giving an animation time and a start angle.
 */
@file:JvmName("CircularProgressViewKt")

package com.garrino.examen.presentation.ui.view

private const val ANIMATION_TIME = 1500
private const val START_ANGLE = -90
