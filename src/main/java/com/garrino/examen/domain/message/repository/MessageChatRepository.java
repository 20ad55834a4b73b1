/*
 * The data access contract for chat messages: one read by content id and two postComment
 * overloads.
 */
package com.garrino.examen.domain.message.repository;

import com.garrino.examen.domain.message.MessageChat;

import io.reactivex.Single;

import java.util.List;

public interface MessageChatRepository {

    Single<List<MessageChat>> getMessageChatList(String contentId);

    /**
     * This overload and the next are told apart only by the fourth String argument.
     */
    Single<List<MessageChat>> postComment(String contentId, String displayName, String displayMessage, String messageId);

    Single<List<MessageChat>> postComment(String contentId, String displayName, String displayMessage);
}
