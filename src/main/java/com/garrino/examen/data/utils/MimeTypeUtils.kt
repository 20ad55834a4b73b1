/*
 * Classifies MIME type strings as image or audio by whether they contain that type prefix.
 */
package com.garrino.examen.data.utils

private const val PATH_IMAGE = "image/"
private const val PATH_AUDIO = "audio/"

fun isMimeTypeImage(mimeType: String) = mimeType.contains(PATH_IMAGE)
fun isMimeTypeAudio(mimeType: String) = mimeType.contains(PATH_AUDIO)
