/*
 * Contract for channel data keyed by a user name: fetch a channel, check its subscription, or set
 * it.
 */
package com.garrino.examen.domain.channel.repository;

import com.garrino.examen.domain.channel.Channel;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface ChannelRepository {

    Single<Channel> getChannel(String userName);

    Single<Boolean> isSubscribeChannel(String userName);

    Completable setSubscribeChannel(String userName);

}
