/*
 * Gson model of a user profile keyed by email. It has an optional first name, birthday, postal
 * code, newsletter consents and a study situation. The nested classes mirror the JSON objects.
 * Situation carries the domain, school id, status, specialities, sectors, year, diploma and level.
 */
package com.garrino.examen.data.entity

import com.google.gson.annotations.SerializedName

data class UserProfileEntity (
        @SerializedName("email")
        val email: String) {

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("birthday")
    var birthday: String? = null

    @SerializedName("address")
    var address: Address? = null

    @SerializedName("newsletters")
    var newsletters: Newsletters? = null

    @SerializedName("situation")
    var situation: Situation? = null

    /**
     * Both flags are nullable, so a missing consent can be told apart from an explicit false.
     */
    class Newsletters(
            @SerializedName("garriNo")
            var garriNo: Boolean?,
            @SerializedName("partners")
            var partners: Boolean?)

    class Address {
        @SerializedName("postalCode")
        var postalCode: String? = null
    }

    class Situation {
        @SerializedName("domain")
        var domain: String? = null

        /**
         * The JSON key school holds the school's id string.
         */
        @SerializedName("school")
        var schoolId: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("externalCandidate")
        var externalCandidate: Boolean = false

        @SerializedName("specialities")
        var specialityList: Array<String>? = null

        @SerializedName("sectors")
        var sectorList: Array<String>? = null

        @SerializedName("year")
        var year: Int? = null

        @SerializedName("diploma")
        var diploma: String? = null

        @SerializedName("level")
        var level: String? = null

        /**
         * Initialised to v3, so a Situation created in code or parsed without a version key still
         * carries v3.
         */
        @SerializedName("version")
        var version: String = "v3"
    }
}
