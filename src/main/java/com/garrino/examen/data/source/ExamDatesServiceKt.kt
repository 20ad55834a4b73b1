/*
 * Declares a file-private string constant holding the exam-dates base URL.
 */
package com.garrino.examen.data.source

private const val URL =
        "https://learning.example/Bac/DatesduBac/"
