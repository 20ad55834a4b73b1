/*
 * Gson-mapped privacy status text of an item, exposed read-only after deserialization.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("privacyStatus")
    private String privacyStatus;

    public String getPrivacyStatus() {
        return privacyStatus;
    }
}
