/*
 * Reads, writes and deletes the signed-in user's profile; each call first takes a DigiAuth token
 * and passes its access string to the profile service. Reading then adds names to the mapped
 * profile in order: first the school name, then the domain and sector names, skipping each step
 * when its id is null or empty. Every token chain logs its error and, on a TokenException,
 * refreshes the token and runs again; other errors pass through unchanged.
 */
package com.garrino.examen.data.repository

import android.content.Context

import com.garrino.api.digiAuth.DigiAuth
import com.garrino.api.agentSmith.TokenException
import com.garrino.examen.data.mapper.domainListMapper
import com.garrino.examen.data.mapper.userProfileEntityMapper
import com.garrino.examen.data.mapper.userProfileMapper
import com.garrino.examen.data.source.DomainService
import com.garrino.examen.data.source.SchoolService
import com.garrino.examen.data.source.UserProfileService
import com.garrino.examen.data.utils.log
import com.garrino.examen.domain.ExamenType
import com.garrino.examen.domain.userprofile.UserProfile
import com.garrino.examen.domain.userprofile.repository.UserProfileRepository

import io.reactivex.Single

private const val TAG = "UserDataRepository"

class UserProfileDataRepository(val context: Context) : UserProfileRepository {

    private val userProfileService = UserProfileService(context)
    private val schoolService = SchoolService(context)
    private val domainService = DomainService(context)

    /**
     * Names are written by mutation onto the same UserProfile object, so the domain step receives
     * the profile already holding the school name.
     */
    override fun getUserProfile(): Single<UserProfile> = DigiAuth.getToken()
            .flatMap { token -> userProfileService.getUser(token.accessTokenString) }
            .map { userEntity -> userProfileMapper(userEntity) }
            .flatMap { user -> if (user.situation.school.id.isNullOrEmpty()) Single.just(user)
                                    else schoolService.getSchool(user.situation.school.id!!)
                                        .map { school ->
                                            user.situation.school.name = school.name
                                            user
                                        }}
            .flatMap { user -> if (user.situation.domain.id.isNullOrEmpty()) Single.just(user)
                                    else domainService.getConstraints()
                                        .map { domainConstraint ->
                                            val domain = domainListMapper(domainConstraint.domains).find { domain -> domain.id == user.situation.domain.id }
                                            // When no domain has a matching id, the domain and
                                            // sector names are left as mapped and the chain still
                                            // succeeds.
                                            if(domain != null) {
                                                user.situation.domain.name = domain.name
                                                // Each sector takes the name of the sector with the
                                                // same id in the matched domain; a null sectorList
                                                // or an unmatched sector is left unchanged.
                                                user.situation.sectorList?.forEach { sector ->
                                                    val sectorDomain = domain.sector.find { s -> s.id == sector.id }
                                                    if (sectorDomain != null) sector.name = sectorDomain.name }
                                            }

                                            user
                                        }
                            }
            .onErrorResumeNext { error ->
                log(TAG, error)
                // The retry calls getUserProfile from the start, so the fetch and both lookups run
                // again with the refreshed token.
                if (error is TokenException)
                    DigiAuth.refreshToken().flatMap { getUserProfile() }
                else Single.error(error) }

    /**
     * The service's reply is mapped back without the school and domain names that getUserProfile
     * adds.
     */
    override fun setUserProfile(user: UserProfile, level: String?, diploma: String?, specialityList: List<Int>): Single<UserProfile> = DigiAuth.getToken()
                .flatMap { token -> userProfileService.setUser(token.accessTokenString, userProfileEntityMapper(user, level, diploma, specialityList.toMutableList())) }
                .map { userEntity -> userProfileMapper(userEntity) }
            .onErrorResumeNext { error ->
                log(TAG, error)
                if (error is TokenException)
                    DigiAuth.refreshToken().flatMap { setUserProfile(user, level, diploma, specialityList) }
                else Single.error(error) }

    /**
     * The profile counts as complete only when getNextInfo returns END for this exam type.
     */
    override fun isUserProfileCompleted(examenType: ExamenType): Single<Boolean> = getUserProfile()
            .map { user -> user.getNextInfo(examenType) == UserProfile.Info.END }

    /**
     * The profile read here, names included, is the base that setUserProfile combines with the new
     * level, diploma and specialities.
     */
    override fun updateUserProfileLevel(level: String?, diploma: String?, specialityList: List<Int>): Single<UserProfile> = getUserProfile()
            .flatMap { userProfile -> setUserProfile(userProfile, level, diploma, specialityList) }

    /**
     * The service's reply is discarded: success yields true and failure yields an error, never
     * false.
     */
    override fun removeUserProfile() : Single<Boolean> = DigiAuth.getToken()
            .flatMap { token -> userProfileService.removeUser(token.accessTokenString) }
            .map { true }
            .onErrorResumeNext { error ->
                log(TAG, error)
                if (error is TokenException) DigiAuth.refreshToken().flatMap { removeUserProfile() }
                else Single.error(error)
            }

}
