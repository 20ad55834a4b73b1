/*
 * Base URL constants for the situation, general-conditions, school and user-profile addresses;
 * each ends with a slash.
 */
package com.garrino.examen

const val URL_DOMAIN                = "https://users.exam-app.example/situation/"
const val URL_GENERAL_CONDITION     = "https://public-files.example/cgu/"
const val URL_SCHOOL                = "https://users.exam-app.example/schools/"
const val URL_USER_PROFILE          = "https://users.exam-app.example/users/"
