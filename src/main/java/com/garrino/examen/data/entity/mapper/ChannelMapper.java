/*
 * Turns a channel entity into a domain Channel holding only its linked status and its snippet
 * title as user name; a null entity maps to null.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.data.entity.youtube.ChannelEntity;
import com.garrino.examen.domain.channel.Channel;

public class ChannelMapper extends EntityMapper<ChannelEntity, Channel> {

    public ChannelMapper() {
        super();
    }

    public Channel transform(ChannelEntity channelEntity) {
        Channel channel = null;
        if (channelEntity != null) {
            channel = new Channel();
            channel.setLinked(channelEntity.getStatus().getIsLinked());
            channel.setUserName(channelEntity.getSnippet().getTitle());
        }
        return channel;
    }
}
