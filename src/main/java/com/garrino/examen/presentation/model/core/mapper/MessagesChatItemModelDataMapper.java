/*
 * Builds the chat message list item for the presentation layer from a domain message, passing the
 * id to the model's constructor and copying the display text, sent flag and display name.
 */
package com.garrino.examen.presentation.model.core.mapper;

import com.garrino.examen.domain.message.MessageChat;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.core.MessagesChatItemModel;

public class MessagesChatItemModelDataMapper extends EntityModelMapper<MessageChat, MessagesChatItemModel> {

	@Override
	protected MessagesChatItemModel transform(MessageChat entity) {
		MessagesChatItemModel result = null;

		// Null input yields null, so callers must check the result.
		if (entity != null) {
			result = new MessagesChatItemModel(entity.getId());
			result.setDisplayMessage(entity.getDisplayMessage());
			result.setSent(entity.isSent());
			result.setDisplayName(entity.getDisplayName());
		}

		return result;
	}
}
