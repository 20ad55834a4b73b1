/*
 * Holds the display name Gson reads from the "displayName" key; MessageEntity nests this object
 * under "authorDetails".
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class AuthorDetailsEntity {

    @SerializedName("displayName")
    private final String displayName;

    public AuthorDetailsEntity(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
