/*
 * Gson model of an app update rule for one platform: whether an update is required, the version
 * code it concerns and optional text.
 */
package com.garrino.examen.data.entity

import com.google.gson.annotations.SerializedName

data class UpdateAppEntity(
        @SerializedName("name")
        val name: String,
        @SerializedName("platform")
        val platform: Platform,
        @SerializedName("update_required")
        val updateRequired: Boolean = false,
        @SerializedName("update_current_version_code")
        val updateCurrentVersionCode: Int = 0,
        @SerializedName("update_text")
        val updateText: String? = null)
