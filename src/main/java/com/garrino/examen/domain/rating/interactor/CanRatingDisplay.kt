/*
 * Unlike the Single-based use cases, asks the rating repository directly whether a rating can
 * display for the given RatingCheck.
 */
package com.garrino.examen.domain.rating.interactor

import com.garrino.examen.domain.rating.RatingCheck
import com.garrino.examen.domain.rating.repository.RatingRepository

class CanRatingDisplay(private val ratingRepository: RatingRepository) {

    fun buildUseCase(ratingCheck: RatingCheck) : Boolean {
        return ratingRepository.canRatingDisplay(ratingCheck)
    }
}
