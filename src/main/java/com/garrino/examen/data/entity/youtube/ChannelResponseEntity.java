/*
 * Maps a channel list response, turning its "items" array into ChannelEntity objects, or null when
 * the key is missing.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelResponseEntity {

    @SerializedName("items")
    private List<ChannelEntity> channelEntityList;

    public List<ChannelEntity> getChannelEntityList() {
        return channelEntityList;
    }
}
