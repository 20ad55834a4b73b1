/*
 * Wraps the repository's profile read as a use case and returns its Single unchanged.
 */
package com.garrino.examen.domain.userprofile.interactor

import com.garrino.examen.domain.userprofile.UserProfile
import com.garrino.examen.domain.userprofile.repository.UserProfileRepository

import io.reactivex.Single

/**
 * Interactor to fetch the [UserProfile] from a repository
 */
class GetUserProfile(private val userRepository: UserProfileRepository) {

    /**
     * Adds no scheduling or error handling; callers subscribe and choose threads.
     */
    fun buildUseCaseSingle(): Single<UserProfile> =
            userRepository.getUserProfile()
}
