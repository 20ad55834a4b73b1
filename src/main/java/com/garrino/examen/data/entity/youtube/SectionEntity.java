/*
 * Maps one section with its "id" and the "contentDetails" object that lists its playlist ids.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class SectionEntity {

    @SerializedName("id")
    private String id;

    @SerializedName("contentDetails")
    private ContentDetailsSectionEntity contentDetailsSectionEntity;

    public String getId() {
        return id;
    }

    public ContentDetailsSectionEntity getContentDetailsSectionEntity() {
        return contentDetailsSectionEntity;
    }
}
