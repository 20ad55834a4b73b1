/*
 * Turns domain billing offers into parcelable models for the presentation layer.
 * `billingInfoModelMapper` builds one model per offer, in input order. For `SOLO_WEEK` and
 * `DIGI_PASS_YEAR` offers it compares the model's price with a matching companion offer through
 * `setPeriodOffer`, which stores the result in `monthOffer`. Parcelling writes the fields in a
 * fixed order and the parcel constructor reads them back in that same order.
 */
package com.garrino.examen.presentation.model.core

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.examen.domain.billing.BillingInfo.Type
import com.garrino.examen.domain.billing.Period
import kotlin.math.roundToInt

class BillingInfoModel(
    val billingType: Type,
    val price: String,
    val pricePeriod: Period,
    val introductoryPrice: String? = null,
    val introductoryPricePeriod: Period? = null
) : Parcelable {

    /**
     * Stays 0 unless `setPeriodOffer` computes a value or a parcel restores one.
     */
    var monthOffer: Int = 0
        private set

    /**
     * Reads fields in exactly the order `writeToParcel` writes them; any change to one side must
     * be mirrored in the other.
     */
    constructor(parcel: Parcel) : this(
        Type.values()[parcel.readInt()],
        parcel.readString()!!,
        Period.parse(parcel.readString()!!),
        parcel.readString(),
        Period.parseOrNull(parcel.readString())
    ) {
        // `monthOffer` is not a constructor parameter, so it is restored here after the primary
        // constructor runs.
        monthOffer = parcel.readInt()
    }


    /**
     * A null argument leaves `monthOffer` unchanged.
     */
    fun setPeriodOffer(billingInfo: BillingInfo?) {
        billingInfo?.let {
            // This value comes from the argument offer, preferring its introductory price when
            // that is non-empty.
            val priceYear = if (TextUtils.isEmpty(it.introductoryPrice)) {
                // Keeps only digits, dots and commas, so "2,49 €" becomes "2,49" and then 2.49
                // after the comma swap; if nothing numeric remains, `toFloat` throws
                // `NumberFormatException`.
                it.price.replace("[^0-9.,]".toRegex(), "")
            } else {
                it.introductoryPrice!!.replace("[^0-9.,]".toRegex(), "")
            }.replace(",", ".").toFloat()
            // This value comes from this model's own price, again preferring the introductory one.
            val priceMonth = if (TextUtils.isEmpty(introductoryPrice)) {
                price.replace("[^0-9.,]".toRegex(), "")
            } else {
                introductoryPrice!!.replace("[^0-9.,]".toRegex(), "")
            }.replace(",", ".").toFloat()
            // Months left out of twelve once this price is expressed in units of the other offer's price
            if (it.pricePeriod.months > 0) {
                // With an own price of 9.99 and an argument price of 2.49, the ratio is 4.01,
                // which rounds to 4, so `monthOffer` is 8.
                monthOffer = 12 - (priceMonth / priceYear).roundToInt()
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored by ordinal, so the `Type` constant order must be the same when the parcel is
        // read.
        parcel.writeInt(billingType.ordinal)
        parcel.writeString(price)
        parcel.writeString(pricePeriod.toString())
        parcel.writeString(introductoryPrice)
        parcel.writeString(introductoryPricePeriod?.toString())
        parcel.writeInt(monthOffer)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this `CREATOR` field to rebuild instances and typed arrays from parcels.
     */
    companion object CREATOR : Parcelable.Creator<BillingInfoModel> {
        override fun createFromParcel(parcel: Parcel): BillingInfoModel {
            return BillingInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<BillingInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}

fun billingInfoModelMapper(billingInfoList: List<BillingInfo>): List<BillingInfoModel> {
    return arrayListOf<BillingInfoModel>().apply {
        billingInfoList.forEach { billingInfo ->
            if (billingInfo.billingType == Type.SOLO_WEEK) {
                BillingInfoModel(
                    billingInfo.billingType,
                    billingInfo.price,
                    billingInfo.pricePeriod, billingInfo.introductoryPrice,
                    billingInfo.introductoryPricePeriod
                ).apply {
                    // `find` takes the first `SOLO_MONTH` in the whole list, wherever it sits;
                    // with none, null is passed and `monthOffer` stays 0.
                    setPeriodOffer(billingInfoList.find { it.billingType == Type.SOLO_MONTH })
                    add(this)
                }
            } else if (billingInfo.billingType == Type.DIGI_PASS_YEAR) {
                BillingInfoModel(
                    billingInfo.billingType,
                    billingInfo.price,
                    billingInfo.pricePeriod, billingInfo.introductoryPrice,
                    billingInfo.introductoryPricePeriod
                ).apply {
                    // The same pairing as above, using the first `DIGI_PASS_MONTH`.
                    setPeriodOffer(billingInfoList.find { it.billingType == Type.DIGI_PASS_MONTH })
                    add(this)
                }
            } else {
                add(
                    BillingInfoModel(
                        billingInfo.billingType,
                        billingInfo.price,
                        billingInfo.pricePeriod,
                        billingInfo.introductoryPrice, billingInfo.introductoryPricePeriod
                    )
                )
            }
        }
    }
}
