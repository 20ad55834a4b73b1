/*
 * Holds the Bundle key shared by SectorFragment's factory and onStart.
 */
@file:JvmName("SectorFragmentKt")

package com.garrino.examen.presentation.ui.fragments.profile

const val SECTORS = "Sectors"
