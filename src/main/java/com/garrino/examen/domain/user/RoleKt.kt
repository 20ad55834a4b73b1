/*
 * Role string constant; JvmName fixes the Java-facing class name as RoleKt.
 */
@file:JvmName("RoleKt")

package com.garrino.examen.domain.user

const val ROLE_DIGI_PASS = "digipass"
