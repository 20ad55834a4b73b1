/*
 * Use case that asks the channel repository, by page name, whether a channel is subscribed, and
 * returns the answer as a Single of Boolean.
 */
package com.garrino.examen.domain.channel.interactors;

import com.garrino.examen.domain.channel.repository.ChannelRepository;

import io.reactivex.Single;

public class IsSubscribeChannel {

    private final ChannelRepository channelRepository;

    public IsSubscribeChannel(ChannelRepository channelRepository) {
        this.channelRepository = channelRepository;
    }

    public Single<Boolean> buildUseCaseSingle(String pageName) {

        return channelRepository.isSubscribeChannel(pageName);

    }
}
