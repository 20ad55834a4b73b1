/*
 * Passes the map of product keys to BillingInfo types straight to the billing repository and
 * returns its Single list unchanged.
 */
package com.garrino.examen.domain.billing.interactor

import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.examen.domain.billing.repository.BillingRepository

import io.reactivex.Single

class GetBillingInfo (private val billingRepository: BillingRepository) {

    fun buildUseCaseSingle(productList: Map<String, BillingInfo.Type>) : Single<List<BillingInfo>> {
        return billingRepository.getBillingInfo(productList)
    }
}
