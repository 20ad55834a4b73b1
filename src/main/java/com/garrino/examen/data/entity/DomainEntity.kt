package com.garrino.examen.data.entity

import com.google.gson.annotations.SerializedName

/**
 * One domain of the "domains" list of the situation constraints, with its sectors.
 */
class DomainEntity {

    /**
     * All fields are nullable, so a missing key stays null.
     */
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("sectors")
    var sectorList: List<SectorEntity>? = null
}
