/*
 * Use case that sets the subscription for a page name through the channel repository. The
 * Completable only signals completion or an error and carries no value.
 */
package com.garrino.examen.domain.channel.interactors;

import com.garrino.examen.domain.channel.repository.ChannelRepository;

import io.reactivex.Completable;

public class SetSubscribeChannel {

    private final ChannelRepository channelRepository;

    public SetSubscribeChannel(ChannelRepository channelRepository) {
        this.channelRepository = channelRepository;
    }

    public Completable buildUseCase(String pageName) {

        return channelRepository.setSubscribeChannel(pageName);

    }

}
