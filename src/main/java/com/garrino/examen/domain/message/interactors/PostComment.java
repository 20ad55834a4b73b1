/*
 * A use case that posts a new comment through the message repository and returns a list of chat
 * messages.
 */
package com.garrino.examen.domain.message.interactors;

import com.garrino.examen.domain.message.MessageChat;
import com.garrino.examen.domain.message.repository.MessageChatRepository;

import io.reactivex.Single;

import java.util.List;

public class PostComment {

    private final MessageChatRepository messageChatRepository;

    public PostComment(MessageChatRepository messageChatRepository) {
        this.messageChatRepository = messageChatRepository;
    }

    /**
     * Uses the four-argument postComment overload, with the arguments in the order received, and
     * returns the repository's message list as is.
     */
    public Single<List<MessageChat>> buildUseCaseSingle(String contentId, String displayName, String displayMessage, String userId) {
        return messageChatRepository.postComment(contentId, displayName, displayMessage,userId);
    }
}
