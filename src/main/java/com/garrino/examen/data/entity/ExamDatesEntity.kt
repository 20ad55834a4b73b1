/*
 * Gson model of an exam calendar. It holds a title and an image, then dates, and each date holds a
 * day and its tests with hour and name.
 */
package com.garrino.examen.data.entity

import com.google.gson.annotations.SerializedName

class ExamDatesEntity {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("image")
    var image: String? = null

    /**
     * Stays null when the key is absent, so callers must check it.
     */
    @SerializedName("dates")
    var dateEntityList: List<DateEntity>? = null

    class DateEntity {
        @SerializedName("day")
        var day: String? = null

        @SerializedName("test")
        var testEntityList: List<TestEntity>? = null
    }

    class TestEntity {
        @SerializedName("hour")
        var hour: String? = null

        @SerializedName("name")
        var name: String? = null
    }
}
