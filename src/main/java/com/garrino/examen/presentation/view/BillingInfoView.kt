/*
 * Contract for a screen that shows subscription prices per billing option and a free-trial length.
 */
package com.garrino.examen.presentation.view

import com.garrino.examen.domain.billing.Period
import com.garrino.examen.presentation.model.core.BillingInfoModel

interface BillingInfoView : LoadDataView {

    fun renderPrice(billingInfoModelList: List<BillingInfoModel>)

    fun renderFreeTrialPeriod(freeTrialPeriod : Period)

}
