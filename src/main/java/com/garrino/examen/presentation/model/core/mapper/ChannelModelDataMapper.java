/*
 * Copies a domain channel's linked flag and user name into a new ChannelModel for the presentation
 * layer; a null channel produces null rather than an empty model.
 */
package com.garrino.examen.presentation.model.core.mapper;

import com.garrino.examen.domain.channel.Channel;
import com.garrino.examen.presentation.model.common.EntityModelMapper;
import com.garrino.examen.presentation.model.core.ChannelModel;

public class ChannelModelDataMapper extends EntityModelMapper<Channel, ChannelModel> {

	@Override
	public ChannelModel transform(Channel entity) {
		ChannelModel result = null;

		if (entity != null) {
			result = new ChannelModel();
			result.setLinked(entity.isLinked());
			result.setUserName(entity.getUserName());
		}

		return result;
	}
}
