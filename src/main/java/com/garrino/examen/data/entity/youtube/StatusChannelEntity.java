/*
 * Gson-mapped channel link flag, boxed so it stays null when the JSON omits it.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class StatusChannelEntity {

    @SerializedName("isLinked")
    private Boolean isLinked;

    public Boolean getIsLinked() {
        return isLinked;
    }
}
