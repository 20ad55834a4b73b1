/*
 * Maps the JSON values ios and android onto the two platforms.
 */
package com.garrino.examen.data.entity

import com.google.gson.annotations.SerializedName

enum class Platform {
    @SerializedName("ios")
    iOS,
    @SerializedName("android")
    ANDROID
}
