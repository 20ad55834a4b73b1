/*
 * Forwards one product string to the billing repository's subscribe call and returns its
 * Single<Boolean> as is.
 */
package com.garrino.examen.domain.billing.interactor

import com.garrino.examen.domain.billing.repository.BillingRepository

import io.reactivex.Single

class Subscribe(private val billingRepository: BillingRepository) {

    fun buildUseCaseSingle(product: String): Single<Boolean> {
        return billingRepository.subscribe(product)
    }
}
