/*
 * Maps one channel item from JSON and exposes its "snippet" and "status" objects, either of which
 * is null when its key is absent.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class ChannelEntity {

    @SerializedName("snippet")
    private SnippetChannelEntity snippet;

    @SerializedName("status")
    private StatusChannelEntity status;


    public StatusChannelEntity getStatus() {
        return status;
    }

    public SnippetChannelEntity getSnippet() {
        return snippet;
    }
}
