/*
 * Builds a MessageChat from a chat message entity, taking its id, the author's display name, the
 * send state and the snippet's display text; null input yields null, which the inherited
 * collection transform skips.
 */
package com.garrino.examen.data.entity.mapper;

import com.garrino.examen.data.entity.youtube.MessageEntity;
import com.garrino.examen.domain.message.MessageChat;

public class MessageMapper extends EntityMapper<MessageEntity, MessageChat> {
    @Override
    protected MessageChat transform(MessageEntity entity) {
        MessageChat messageChat = null;
        if (entity != null) {
            messageChat = new MessageChat(entity.getId());
            messageChat.setDisplayName(entity.getAuthorDetails().getDisplayName());
            messageChat.setSendState(entity.getSendState());
            messageChat.setDisplayMessage(entity.getSnippet().getDisplayMessage());
        }
        return messageChat;
    }
}
