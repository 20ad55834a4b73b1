package com.garrino.examen.domain.billing

/**
 * Introductory price and free trial default to null, so a plain offer needs only type, price and
 * pricePeriod.
 */
data class BillingInfo (
    val billingType: Type, // ex: Type.SOLO_WEEK

    val price: String, // ex: "€39,90"
    val pricePeriod: Period, // the period for the above price

    val introductoryPrice: String? = null, // ex: "€39,90"
    val introductoryPricePeriod: Period? = null, // the period for the above introductory price
    val freeTrialPeriod: Period? = null,
) {
    enum class Type {
        UNKNOWN,
        SOLO_WEEK,
        SOLO_MONTH,
        DIGI_PASS_MONTH,
        DIGI_PASS_YEAR
    }
}
