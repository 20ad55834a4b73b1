/*
 * Builds an outgoing body that names a channel. Gson writes resourceId with the fixed kind
 * "youtube#channel" and the given channelId.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

public class SnippetSubscribeChannelEntity {

    @SerializedName("resourceId")
    private ResourceId resourceId;

    SnippetSubscribeChannelEntity(String channelId) {
        this.resourceId = new ResourceId(channelId);
    }

    class ResourceId {

        /**
         * Initialised here, so every ResourceId is serialized with this kind whatever channelId it
         * holds.
         */
        @SerializedName("kind")
        private String kind = "youtube#channel";

        @SerializedName("channelId")
        private String channelId;

        ResourceId(String channelId) {
            this.channelId = channelId;
        }
    }
}
