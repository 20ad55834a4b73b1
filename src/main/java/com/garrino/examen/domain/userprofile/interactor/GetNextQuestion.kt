package com.garrino.examen.domain.userprofile.interactor

import com.garrino.examen.domain.ExamenType
import com.garrino.examen.domain.userprofile.UserProfile

import io.reactivex.Single

/**
 * Interactor to get the next question to ask to the user
 */
open class GetNextQuestion {

    /**
     * Runs getNextInfo on each subscription, not at call time; an exception it throws reaches
     * onError.
     */
    fun buildUseCaseSingle(examenType: ExamenType, user: UserProfile): Single<UserProfile.Info> =
            Single.create { emitter ->
                if (!emitter.isDisposed) {
                    emitter.onSuccess(user.getNextInfo(examenType))
                }
            }
}
