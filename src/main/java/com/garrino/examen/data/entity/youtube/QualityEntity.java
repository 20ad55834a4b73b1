/*
 * Holds one thumbnail URL read from the "url" key.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class QualityEntity {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
