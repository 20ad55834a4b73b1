/*
 * View contract for chat messages that renders a list of MessagesChatItemModel and takes one
 * message through postMessage.
 */
package com.garrino.examen.presentation.view;

import com.garrino.examen.presentation.model.core.MessagesChatItemModel;

import java.util.List;

public interface MessageChatView extends LoadDataView {

    void renderMessageChatList(List<MessagesChatItemModel> messagesChatList);
    void postMessage(MessagesChatItemModel message);
}
