/*
 * Send key/value tags to OneSignal, one call per function, for the user's premium state,
 * subscription, chosen exam and rating. Boolean values are sent as the strings "true" or "false".
 */
package com.garrino.examen.utils

import com.onesignal.OneSignal

private const val PREMIUM = "Premium"
private const val SUBSCRIBE = "Inscrit"
private const val EXAMEN = "Exam"
private const val RATING = "Rating"

fun sendTagPremium(isPremium: Boolean) = OneSignal.sendTag(PREMIUM, isPremium.toString())

fun sendTagSubscribe() = OneSignal.sendTag(SUBSCRIBE, true.toString())

fun sendTagExamen(examen: String) = OneSignal.sendTag(EXAMEN, examen)

fun sendTagRating() = OneSignal.sendTag(RATING, true.toString())
