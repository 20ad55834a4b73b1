/*
 * Contract for a screen told whether the user has a Google Play subscription.
 */
package com.garrino.examen.presentation.view

interface IsSubscribeGooglePlayView : LoadDataView {

    fun renderIsSubscribeGooglePlay(isSubscribeGooglePlay: Boolean)

}
