/*
 * Use case that fetches a Channel by page name through the channel repository, returning its
 * Single unchanged.
 */
package com.garrino.examen.domain.channel.interactors;

import com.garrino.examen.domain.channel.Channel;
import com.garrino.examen.domain.channel.repository.ChannelRepository;

import io.reactivex.Single;

public class GetChannel {

    private final ChannelRepository channelRepository;

    public GetChannel(ChannelRepository channelRepository){
        this.channelRepository = channelRepository;
    }

    public Single<Channel> buildUseCaseSingle(String pageName) {

        // pageName is passed as the repository's userName parameter.
        return channelRepository.getChannel(pageName);

    }

}
