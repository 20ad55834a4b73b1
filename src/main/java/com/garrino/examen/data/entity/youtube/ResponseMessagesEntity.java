/*
 * Maps a message list response, turning its "items" array into MessageEntity objects.
 */
package com.garrino.examen.data.entity.youtube;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseMessagesEntity {

    @SerializedName("items")
    private List<MessageEntity> messageEntityList;

    public List<MessageEntity> getMessageEntityList() {
        return messageEntityList;
    }
}
