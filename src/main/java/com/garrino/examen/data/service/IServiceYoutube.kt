/*
 * Retrofit interface over the YouTube Data API v3, plus one call that fetches an API key. Channel,
 * subscription and message-posting calls take an Authorization value from the caller, while the
 * search, playlist, video, section and chat reads send none. Paged calls take the pageToken
 * returned by the previous page. Retrofit leaves out a query parameter whose value is null, so
 * passing null asks for the first page.
 */
package com.garrino.examen.data.service

import com.garrino.examen.data.entity.youtube.ChannelResponseEntity
import com.garrino.examen.data.entity.youtube.PlaylistListEntity
import com.garrino.examen.data.entity.youtube.ResponseMessagesEntity
import com.garrino.examen.data.entity.youtube.ResponseSubscriptionEntity
import com.garrino.examen.data.entity.youtube.SearchListEntity
import com.garrino.examen.data.entity.youtube.SectionListEntity
import com.garrino.examen.data.entity.youtube.SubscribeChannelEntity
import com.garrino.examen.data.entity.youtube.VideoListEntity
import com.garrino.examen.data.entity.youtube.YoutubeApiKeyEntity
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface IServiceYoutube {

    /**
     * The mine=true flag returns the channel owned by the account behind the access token.
     */
    @GET("youtube/v3/channels?part=snippet,status&mine=true")
    fun getChannel(@Header("Authorization") accessToken: String): Single<ChannelResponseEntity>

    /**
     * Returns the caller's own subscriptions, narrowed to the given channelId.
     */
    @GET("youtube/v3/subscriptions?part=snippet&mine=true")
    fun getSubscriptions(
        @retrofit2.http.Header("Authorization") accessToken:String,
        @Query("forChannelId") channelId: String
    ): Single<ResponseSubscriptionEntity>

    /**
     * As a Completable, this call reports only success or failure, and the created subscription is
     * not parsed.
     */
    @POST("youtube/v3/subscriptions?part=snippet")
    fun postSubscriptions(
        @Header("Authorization") accessToken: String,
        @Body body: SubscribeChannelEntity
    ):Completable

    /**
     * The upcoming and live searches differ only in eventType. Each page holds at most 50 ids, and
     * part=id returns no snippet, so details need a separate getVideo call.
     */
    @GET("youtube/v3/search?part=id&type=video&eventType=upcoming&maxResults=50")
    fun getVideoUpcomingList(
        @Query("channelId") channel: String,
        @Query("pageToken") pageToken: String?
    ): Single<SearchListEntity>

    @GET("youtube/v3/search?part=id&type=video&eventType=live&maxResults=50")
    fun getVideoLiveList(
        @Query("channelId") channel: String,
        @Query("pageToken") pageToken: String?
    ): Single<SearchListEntity>

    /**
     * Fetches the snippet and live streaming details for the given video id.
     */
    @GET("youtube/v3/videos?part=snippet,liveStreamingDetails")
    fun getVideo(@Query("id") idVideo: String): Single<VideoListEntity>

    /**
     * Pages through one playlist's items, 50 at a time.
     */
    @GET("youtube/v3/playlistItems?maxResults=50&part=id,snippet")
    fun getVideoList(@Query("playlistId") playlist: String, @Query("pageToken") pageToken: String?): Single<VideoListEntity>

    @GET("youtube/v3/channelSections?part=contentDetails")
    fun getSectionList(@Query("channelId") channel: String): Single<SectionListEntity>

    @GET("youtube/v3/playlists?maxResults=50&part=id,snippet,contentDetails, status")
    fun getPlaylistList(@Query("channelId") channel: String, @Query("pageToken") pageToken: String?): Single<PlaylistListEntity>

    /**
     * Reads the messages of one live chat by its liveChatId, with no Authorization header.
     */
    @GET("youtube/v3/liveChat/messages?part=snippet,authorDetails")
    fun getChat(@Query("liveChatId") id: String): Single<ResponseMessagesEntity>

    /**
     * Response<Void> keeps the HTTP status for the caller and discards any body. The JsonObject is
     * sent as the request body exactly as built.
     */
    @POST("youtube/v3/liveChat/messages?part=snippet")
    fun postMessage(
        @Header("Authorization") accessToken: String,
        @Body body: JsonObject
    ): Single<Response<Void>>

    /**
     * The key is sent in the X-API-KEY header, and a caller that passes no argument sends the
     * default string literal.
     */
    @GET("api-key")
    fun getYouTubeApiKey(@Header("X-API-KEY") digiApiKey: String="YOUR_API_KEY"): Single<YoutubeApiKeyEntity>

}
