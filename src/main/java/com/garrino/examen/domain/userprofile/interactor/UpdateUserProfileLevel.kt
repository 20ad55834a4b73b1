/*
 * Sends a new level, diploma and speciality id list to the repository and returns the profile it
 * yields; no profile is passed in.
 */
package com.garrino.examen.domain.userprofile.interactor

import com.garrino.examen.domain.userprofile.UserProfile
import com.garrino.examen.domain.userprofile.repository.UserProfileRepository

import io.reactivex.Single

/**
 * Interactor to update the Level of the [UserProfile]
 */
class UpdateUserProfileLevel(private val userRepository: UserProfileRepository) {

    /**
     * Nullable level and diploma are forwarded as given.
     */
    fun buildUseCaseSingle(level: String?, diploma: String?, specialityList: List<Int>): Single<UserProfile> =
            userRepository.updateUserProfileLevel(level, diploma, specialityList)
}
