/*
 * Declares a file-private string constant holding the update-list base URL.
 */
package com.garrino.examen.data.source

private const val URL =
        "https://learning.example/ApplicationsMobiles/MiseAJourForcee/"
