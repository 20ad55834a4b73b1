/*
 * Gson model that reads a single string from the JSON field "key".
 */
package com.garrino.examen.data.entity.youtube

import com.google.gson.annotations.SerializedName

data class YoutubeApiKeyEntity(
    @SerializedName("key") val key: String
)
