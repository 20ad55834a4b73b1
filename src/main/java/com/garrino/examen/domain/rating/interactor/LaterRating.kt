/*
 * Calls the rating repository's laterRating directly and returns its plain Boolean, not a Single.
 */
package com.garrino.examen.domain.rating.interactor

import com.garrino.examen.domain.rating.repository.RatingRepository

class LaterRating (private val ratingRepository: RatingRepository)
{
    fun buildUseCase(): Boolean {
        return ratingRepository.laterRating()
    }
}
