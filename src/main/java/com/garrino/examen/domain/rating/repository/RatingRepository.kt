/*
 * Rating contract for a data layer: one check decides from a RatingCheck whether a prompt may
 * show, and two actions each report success as a Boolean.
 */
package com.garrino.examen.domain.rating.repository

import com.garrino.examen.domain.rating.RatingCheck

interface RatingRepository{
    fun canRatingDisplay(ratingCheck: RatingCheck): Boolean
    fun sendRating(): Boolean
    fun laterRating(): Boolean
}
