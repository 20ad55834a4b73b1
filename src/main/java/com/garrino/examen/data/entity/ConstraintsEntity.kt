/*
 * Gson model for a domains list; reading it before it is set throws.
 */
package com.garrino.examen.data.entity

import com.google.gson.annotations.SerializedName

class ConstraintsEntity {

    @SerializedName("domains")
    lateinit var domains: List<DomainEntity>

}
