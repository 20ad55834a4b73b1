/*
 * Declares the profile storage operations each profile interactor delegates to, one method per use
 * case, all returning RxJava Singles.
 */
package com.garrino.examen.domain.userprofile.repository

import com.garrino.examen.domain.ExamenType
import com.garrino.examen.domain.userprofile.UserProfile

import io.reactivex.Single

/**
 * Interface to communicate with the [UserProfile]
 */
interface UserProfileRepository {

    fun getUserProfile(): Single<UserProfile>

    /**
     * setUserProfile takes the profile itself, while updateUserProfileLevel takes only the level
     * fields.
     */
    fun setUserProfile(user: UserProfile, level: String?, diploma: String?, specialityList: List<Int>): Single<UserProfile>

    fun removeUserProfile(): Single<Boolean>

    fun isUserProfileCompleted(examenType: ExamenType): Single<Boolean>

    fun updateUserProfileLevel(level: String?, diploma: String?, specialityList: List<Int>): Single<UserProfile>
}
