/*
 * Saves a profile with its level, diploma and speciality ids by passing all four arguments to the
 * repository unchanged.
 */
package com.garrino.examen.domain.userprofile.interactor

import com.garrino.examen.domain.userprofile.UserProfile
import com.garrino.examen.domain.userprofile.repository.UserProfileRepository

import io.reactivex.Single

/**
 * Interactor to set the [UserProfile]
 */
class SetUserProfile(private val userRepository: UserProfileRepository) {

    /**
     * Level and diploma may be null, and nothing is checked here.
     */
    fun buildUseCaseSingle(user: UserProfile, level: String?, diploma: String?, specialityList: List<Int>): Single<UserProfile> =
            userRepository.setUserProfile(user, level, diploma, specialityList)
}
