/*
 * Exposes chat messages for a video by calling a YouTube service built from the Android Context.
 * The service results are converted with one shared message mapper. Every method, the read and
 * both comment posts, returns the list of MessageChat produced from the service response.
 */
package com.garrino.examen.data.entity.repository;

import android.content.Context;

import com.garrino.examen.data.entity.mapper.MessageMapper;
import com.garrino.examen.data.entity.repository.youtube.YoutubeService;
import com.garrino.examen.domain.message.MessageChat;
import com.garrino.examen.domain.message.repository.MessageChatRepository;

import io.reactivex.Single;

import java.util.List;

public class MessageChatDataRepository implements MessageChatRepository {
    private final MessageMapper messageMapper = new MessageMapper();
    private final YoutubeService youtubeService;

    public MessageChatDataRepository(Context context) {
        youtubeService = new YoutubeService(context);
    }

    @Override
    public Single<List<MessageChat>> getMessageChatList(String videoId) {
        return youtubeService.getMessages(videoId).map(messageMapper::transform);
    }

    @Override
    public Single<List<MessageChat>> postComment(String videoId, String token, String message, String apiKey) {
        return youtubeService.postComment(videoId, token, message, apiKey).map(messageMapper::transform);
    }

    @Override
    public Single<List<MessageChat>> postComment(String videoId, String message, String apiKey) {
        return youtubeService.postComment(videoId, message, apiKey).map(messageMapper::transform);
    }
}
