package com.garrino.examen.utils

import com.garrino.examen.BuildConfig

class AppConfig {
    companion object {
        fun enablePremium(): Boolean { return BuildConfig.FLAVOR_APP == "garrino" }

        fun enableAds(): Boolean { return BuildConfig.FLAVOR_APP == "garrino" }

        fun enableAccess(): Boolean {
            // True for the garrino app flavor, or any exam flavor except brevet.
            return BuildConfig.FLAVOR_APP == "garrino" || BuildConfig.FLAVOR_exam != "brevet"
        }
    }

}
