package com.garrino.examen.domain.userprofile.interactor

import com.garrino.examen.domain.ExamenType
import com.garrino.examen.domain.userprofile.repository.UserProfileRepository

import io.reactivex.Single

/**
 * Interactor to check if the [UserProfile] is completed or not
 */
class IsUserProfileCompleted(private val userRepository: UserProfileRepository) {

    /**
     * The check is per examen type; the result is whatever the repository gives for that type.
     */
    fun buildUseCaseSingle(examenType: ExamenType): Single<Boolean> =
            userRepository.isUserProfileCompleted(examenType)
}
