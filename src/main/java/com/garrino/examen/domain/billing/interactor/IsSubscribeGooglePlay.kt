/*
 * Forwards to the billing repository's isSubscribeGooglePlay check and returns its Single<Boolean>
 * unchanged, adding no logic of its own.
 */
package com.garrino.examen.domain.billing.interactor

import com.garrino.examen.domain.billing.repository.BillingRepository

import io.reactivex.Single

class IsSubscribeGooglePlay(private val billingRepository: BillingRepository) {

    fun buildUseCaseSingle(): Single<Boolean> {
        return billingRepository.isSubscribeGooglePlay()
    }
}
