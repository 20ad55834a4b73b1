/*
 * Answers whether the user is premium by returning UserRepository's Boolean Single directly.
 */
package com.garrino.examen.domain.userprofile.interactors

import com.garrino.examen.domain.userprofile.repository.UserRepository

import io.reactivex.Single

class IsPremium constructor(private val userRepository: UserRepository) {

    fun buildUseCaseSingle(): Single<Boolean> = userRepository.isPremium()

}
