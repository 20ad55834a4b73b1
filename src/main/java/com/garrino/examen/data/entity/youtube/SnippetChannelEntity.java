/*
 * Holds the channel title Gson reads from the snippet's "title" key.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class SnippetChannelEntity {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
