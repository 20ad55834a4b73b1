/*
 * Gson model of a school: its id, name, town and department code, each a string left null when
 * absent from the JSON.
 */
package com.garrino.examen.data.entity

import com.google.gson.annotations.SerializedName

class SchoolEntity {

    @SerializedName("schoolId")
    var schoolId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("town")
    var town: String? = null

    @SerializedName("departmentCode")
    var departmentCode: String? = null
}
