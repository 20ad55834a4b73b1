/*
 * Exposes the user's role lookup as a use case that returns the UserRepository Single directly.
 */
package com.garrino.examen.domain.userprofile.interactors

import com.garrino.examen.domain.user.Role
import com.garrino.examen.domain.userprofile.repository.UserRepository

import io.reactivex.Single

class GetRole constructor(private val userRepository: UserRepository) {

    fun buildUseCaseSingle(): Single<Role> = userRepository.getRole()

}
