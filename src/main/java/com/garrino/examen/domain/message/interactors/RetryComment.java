/*
 * A use case that sends a comment again through the message repository and returns a list of chat
 * messages.
 */
package com.garrino.examen.domain.message.interactors;

import com.garrino.examen.domain.message.MessageChat;
import com.garrino.examen.domain.message.repository.MessageChatRepository;

import io.reactivex.Single;

import java.util.List;

public class RetryComment {

    private final MessageChatRepository messageChatRepository;

    public RetryComment(MessageChatRepository messageChatRepository) {
        this.messageChatRepository = messageChatRepository;
    }

    /**
     * Calls the three-argument postComment overload, passing messageId, contentId and displayName
     * in that order, and returns its Single unchanged.
     */
    public Single<List<MessageChat>> buildUseCaseSingle(String messageId, String contentId, String displayName) {
        return messageChatRepository.postComment(messageId, contentId, displayName);
    }
}
