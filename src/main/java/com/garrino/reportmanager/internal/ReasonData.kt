/*
 * Gson model of one listed reason, where JSON slug and label become id and name.
 */
package com.garrino.reportmanager.internal

import com.google.gson.annotations.SerializedName

internal data class ReasonData(
        @SerializedName("slug")
        val id: String,
        @SerializedName("label")
        val name: String
)
