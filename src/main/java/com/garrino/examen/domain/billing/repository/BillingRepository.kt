/*
 * Declares the billing operations the interactors call; every member except release returns an
 * RxJava Single, so callers get each result through that Single.
 */
package com.garrino.examen.domain.billing.repository

import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.examen.domain.user.Role

import io.reactivex.Single

interface BillingRepository {

    fun init(): Single<Boolean>
    fun verifyBilling(): Single<Role>
    fun subscribe(product: String): Single<Boolean>
    fun getBillingInfo(productList: Map<String, BillingInfo.Type>) : Single<List<BillingInfo>>
    fun release()
    fun isSubscribeGooglePlay(): Single<Boolean>
}
