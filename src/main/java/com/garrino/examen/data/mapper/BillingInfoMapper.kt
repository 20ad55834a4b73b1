/*
 * Builds a domain BillingInfo from Play Billing SkuDetails, parsing the period strings into Period
 * objects. A monthly pass with no introductory offer is rewritten to show a fixed price, with the
 * store price as its introductory price and a zero-length introductory period. When the user
 * already has a purchase and that rewrite did not apply, only the type, price and subscription
 * period are kept. Otherwise the introductory price, introductory period and free-trial period are
 * passed on as well.
 */
package com.garrino.examen.data.mapper

import android.text.TextUtils
import com.android.billingclient.api.SkuDetails
import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.examen.domain.billing.Period

fun billingInfoMapper(
    billingInfoType: BillingInfo.Type,
    skuDetails: SkuDetails,
    hasPurchase: Boolean
): BillingInfo {
    val subscriptionPeriod: Period = Period.parse(skuDetails.subscriptionPeriod)

    var introductoryPricePeriodString = skuDetails.introductoryPricePeriod
    var introductoryPriceCycle: String = skuDetails.introductoryPriceCycles
    var introductoryPrice: String? = skuDetails.introductoryPrice
    var price: String = skuDetails.price

    var freeTrialPeriodApply = false

    // Monthly pass without an introductory offer: show a fixed price and use the store price as introductory price.
    if (billingInfoType == BillingInfo.Type.DIGI_PASS_MONTH && TextUtils.isEmpty(skuDetails.introductoryPrice)) {
        price = "14,99 €"
        introductoryPricePeriodString = "P0M"
        introductoryPrice = skuDetails.price
        introductoryPriceCycle = "0"
        freeTrialPeriodApply = true
    }

    // Drops zero cents, e.g. "4,00 €" becomes "4 €" and "4.00" becomes "4".
    price = price.replace(",00", "").replace(".00", "")

    val introductoryPricePeriod: Period? =
        if (!TextUtils.isEmpty(introductoryPricePeriodString)) {
            Period.parse(introductoryPricePeriodString)
                .apply {
                    // Sets the period's value from the cycle count, e.g. "0" in the monthly
                    // rewrite; toInt throws on a non-numeric count.
                    setValue(introductoryPriceCycle.toInt())
                }
        } else {
            null
        }

    var freeTrialPeriodValue: Period? = null
    val freeTrialPeriodString = skuDetails.freeTrialPeriod
    if (!TextUtils.isEmpty(freeTrialPeriodString)) {
        freeTrialPeriodValue = Period.parse(freeTrialPeriodString)
    }

    // The free-trial flag means the rewrite above happened, so the full offer data is returned
    // even for a user who already has a purchase.
    return if (hasPurchase && !freeTrialPeriodApply) {
        BillingInfo(billingInfoType, price, subscriptionPeriod)
    } else {
        BillingInfo(
            billingInfoType, price, subscriptionPeriod, introductoryPrice, introductoryPricePeriod,
            freeTrialPeriodValue
        )
    }
}
