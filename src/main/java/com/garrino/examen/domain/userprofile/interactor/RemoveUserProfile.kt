/*
 * Delegates profile removal to the repository as a use case.
 */
package com.garrino.examen.domain.userprofile.interactor

import com.garrino.examen.domain.userprofile.repository.UserProfileRepository

import io.reactivex.Single

/**
 * Interactor to remove the [UserProfile]
 */
class RemoveUserProfile(private val userRepository: UserProfileRepository) {

    /**
     * The Boolean comes from the repository, which sets its meaning.
     */
    fun buildUseCaseSingle(): Single<Boolean> = userRepository.removeUserProfile()
}
