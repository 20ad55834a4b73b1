/*
 * Gson-mapped thumbnail set that keeps only the high and medium entries; other sizes in the JSON
 * are ignored, and missing ones stay null.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class ThumbnailsEntity {

    @SerializedName("high")
    private QualityEntity highEntity;

    @SerializedName("medium")
    private QualityEntity mediumEntity;

    public QualityEntity getHighEntity() {
        return highEntity;
    }

    public QualityEntity getMediumEntity() {
        return mediumEntity;
    }
}
