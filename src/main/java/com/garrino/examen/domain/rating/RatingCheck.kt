/*
 * Three cases passed to CanRatingDisplay to tell the repository which check applies.
 */
package com.garrino.examen.domain.rating

enum class RatingCheck
{
    APP_START, LESSON, QUIZ
}
