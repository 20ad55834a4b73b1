/*
 * A use case that loads the chat messages attached to one content id from the message repository.
 */
package com.garrino.examen.domain.message.interactors;

import com.garrino.examen.domain.message.MessageChat;
import com.garrino.examen.domain.message.repository.MessageChatRepository;

import io.reactivex.Single;

import java.util.List;

public class GetMessagesChat {

    private final MessageChatRepository messageChatRepository;

    public GetMessagesChat(MessageChatRepository messageChatRepository) {
        this.messageChatRepository = messageChatRepository;
    }

    /**
     * The content id is passed straight through, and the Single from getMessageChatList is
     * returned without changes.
     */
    public Single<List<MessageChat>> buildUseCaseSingle(String contentId) {
        return messageChatRepository.getMessageChatList(contentId);
    }
}
