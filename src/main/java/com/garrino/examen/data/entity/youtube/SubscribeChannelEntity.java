/*
 * Request body for a subscription: the constructor wraps the given channel id in a snippet object,
 * which Gson writes under snippet.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class SubscribeChannelEntity {

    @SerializedName("snippet")
    private SnippetSubscribeChannelEntity snippet;

    public SubscribeChannelEntity(String channelId) {
        this.snippet = new SnippetSubscribeChannelEntity(channelId);
    }
}
