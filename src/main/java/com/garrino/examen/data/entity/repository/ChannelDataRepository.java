/*
 * Exposes a YouTube channel through the channel repository contract: fetching a channel by name
 * and mapping it with ChannelMapper, subscribing to it, and checking whether a subscription
 * exists.
 */
package com.garrino.examen.data.entity.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garrino.examen.data.entity.mapper.ChannelMapper;
import com.garrino.examen.data.entity.repository.youtube.YoutubeService;
import com.garrino.examen.domain.channel.Channel;
import com.garrino.examen.domain.channel.repository.ChannelRepository;

import io.reactivex.Completable;
import io.reactivex.Single;

public class ChannelDataRepository implements ChannelRepository
{
    private final YoutubeService youtubeService;
    private final ChannelMapper channelMapper;
    public ChannelDataRepository(@NonNull final Context context)
    {
        this.channelMapper = new ChannelMapper();
        this.youtubeService = new YoutubeService(context);
    }
    @Override
    public Single<Channel> getChannel(@NonNull final String channelName)
    {
        return this.youtubeService.getChannel(channelName).map(this.channelMapper::transform);
    }
    @Override
    public Completable setSubscribeChannel(@NonNull final String channelId)
    {
        // Passes the service's Completable through unchanged, so completion and errors come
        // straight from the subscription request.
        return this.youtubeService.postSubscriptions(channelId);
    }
    @Override
    public Single<Boolean> isSubscribeChannel(@NonNull final String channelId)
    {
        // Any subscription entry in the response counts as subscribed; an empty list means not
        // subscribed.
        return this.youtubeService.getSubscriptions(channelId).map(responseSubscriptionEntity -> !responseSubscriptionEntity.getSubscriptionEntityList().isEmpty());
    }
}
