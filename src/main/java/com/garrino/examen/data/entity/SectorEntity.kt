package com.garrino.examen.data.entity

import com.google.gson.annotations.SerializedName

/**
 * One sector of a domain in the situation constraints.
 */
class SectorEntity {

    /**
     * All fields are nullable, so a missing key stays null.
     */
    @SerializedName("id")
    var id: String? = null

    @SerializedName("label")
    var label: String? = null
}
