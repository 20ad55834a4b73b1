/*
 * Wraps a Retrofit client in RxJava pipelines that page through playlists, playlist videos, live
 * and upcoming searches, and live-chat messages. Private recursive helpers fetch paged listings
 * one page at a time and append each later page onto the earlier one. Public methods then filter,
 * fetch per-video details and sort. Chat posting keeps state in the instance: the last server
 * message list and a queue of messages that failed to post, which getMessages and both postComment
 * overloads merge into every list they return. Authenticated calls prefix the raw token with
 * "Bearer ".
 */
package com.garrino.examen.data.entity.repository.youtube

import android.content.Context
import com.garrino.examen.data.entity.youtube.AuthorDetailsEntity
import com.garrino.examen.data.entity.youtube.ChannelEntity
import com.garrino.examen.data.entity.youtube.ChannelResponseEntity
import com.garrino.examen.data.entity.youtube.MessageEntity
import com.garrino.examen.data.entity.youtube.PlaylistEntity
import com.garrino.examen.data.entity.youtube.PlaylistListEntity
import com.garrino.examen.data.entity.youtube.ResponseMessagesEntity
import com.garrino.examen.data.entity.youtube.ResponseSubscriptionEntity
import com.garrino.examen.data.entity.youtube.SearchListEntity
import com.garrino.examen.data.entity.youtube.SectionListEntity
import com.garrino.examen.data.entity.youtube.SnippetMessageEntity
import com.garrino.examen.data.entity.youtube.SubscribeChannelEntity
import com.garrino.examen.data.entity.youtube.VideoEntity
import com.garrino.examen.data.entity.youtube.VideoListEntity
import com.garrino.examen.data.entity.youtube.YoutubeApiKeyEntity
import com.garrino.examen.data.entity.youtube.SearchEntity
import com.garrino.examen.data.service.IServiceYoutube
import com.garrino.examen.utils.ServerUrl
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.readystatesoftware.chuck.ChuckInterceptor
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Chat state lives in this instance between calls, so queued messages are only shown and resent if
 * the same instance is reused.
 */
class YoutubeService (context: Context) {

    /**
     * Built once at construction, so every call shares one OkHttp client and its interceptor.
     */
    private val youtubeApi: IServiceYoutube = getService(context).create(IServiceYoutube::class.java)
    /**
     * Messages whose post failed. They stay here until resent by id through postComment(chatId,
     * token, messageId) and are appended to every message list returned.
     */
    private val messageEntityListToSend = ArrayList<MessageEntity>()
    /**
     * Makes queued ids distinct: the first failed post gets "userName_0", the next "userName_1",
     * and so on.
     */
    private var nextQueuedMessageIndex = 0
    /**
     * Last list received by getMessages. It starts empty, so a failed post before any fetch
     * returns only the queued messages.
     */
    private var messageEntityList: List<MessageEntity> = ArrayList()
//region Retrofit
    private fun getService(context: Context): Retrofit {
        val okHttpClientBuilder = OkHttpClient.Builder()
        // The Chuck interceptor records each HTTP exchange for inspection on the device, which is
        // why a Context is required.
        okHttpClientBuilder.addInterceptor(ChuckInterceptor(context))

        // Gson maps response bodies to the entity classes, and the RxJava2 adapter lets the
        // service interface return Single and Completable.
        return Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClientBuilder.build())
                .build()
    }
//endregion
//region VideoList
    fun getVideoList(playlist: String): Single<List<VideoEntity>> {
        // An empty token requests the first page. Details are fetched with one call per playlist
        // item, and flatMapSingle may emit them out of request order, so the final sort, using the
        // entities' own ordering, sets the order. Only videos whose liveBroadcastContent is "none"
        // are kept.
        return getVideoList(playlist, "")
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapSingle { callVideo(it.snippetVideoEntity.resourceIdEntity.videoId) }
                .map { video -> video.videoEntityList.filter { it.snippetVideoEntity.liveBroadcastContent == "none" }}
                .toList()
                .map { list ->  list.flatten().sorted()}
    }

    private fun getVideoList(playlist: String, nextPageToken: String): Single<List<VideoEntity>> {
        // Pages are requested one after another, each response's nextPageToken driving the next
        // call, until the token is null or empty. With pages A, B and C, C returns its items, B
        // appends C's, and A appends B+C, giving A, B, C order.
        return callVideolist(playlist, nextPageToken)
                .flatMap { videoList ->
                    if (videoList.nextPageToken.isNullOrEmpty()) {
                        Single.just(videoList.videoEntityList)
                    } else {
                        getVideoList(playlist, videoList.nextPageToken)
                                .map { videoEntityList ->
                                    videoList.videoEntityList.addAll(videoEntityList)
                                    videoList.videoEntityList
                                }
                    }
                }
    }
//endregion
//region PlaylistList
    fun getPlaylistList(section: String): Single<List<PlaylistEntity>> {
        // An empty section returns every kept playlist; otherwise playlists are narrowed to those
        // listed under the matching section.
        return if (section.isEmpty()) {
            getPlaylistList("", "")
        } else {
            // Zip combines the two requests only when both succeed; an error from either fails the
            // whole result.
            Single.zip(
                    getPlaylistList("", section),
                    callSectionList(),
                    BiFunction { playlistList: List<PlaylistEntity>, sectionListEntity: SectionListEntity ->
                        val playlistListId = sectionListEntity.sectionEntityList.asSequence()
                                .filter { it.id == section }
                                .map { it.contentDetailsSectionEntity.playlists }
                                .flatten()
                                .toList()

                        // Keeps playlists whose id appears in any section whose id equals section;
                        // if no section matches, the result is empty.
                        playlistList.filter { playlistListId.contains(it.playlistId) }
                    })
        }
    }

    private fun getPlaylistList(nextPageToken: String, section: String): Single<List<PlaylistEntity>> {
        // This uses the same page-by-page recursion as getVideoList. The filter below runs at
        // every recursion level, so already filtered tails pass through it again, which removes
        // nothing more. The result holds only public playlists with at least one item.
        return callPlaylistList(nextPageToken)
                .flatMap { playlistList ->
                    if (playlistList.nextPageToken.isNullOrEmpty()) {
                        Single.just(playlistList.playlistList)
                    } else {
                        getPlaylistList(playlistList.nextPageToken, section).map { playlistEntityList ->
                                playlistList.playlistList.addAll(playlistEntityList)
                                playlistList.playlistList
                            }
                    }
                }
                .map { playlistList -> playlistList.filter { it.contentDetailsPlaylistEntity.itemCount > 0 && it.status.privacyStatus == "public" } }
    }
//endregion
//region VideoLiveList
    fun getVideoLiveList(): Single<List<VideoEntity>> {
        // Live and upcoming searches are merged into one stream. Distinct on videoId means a video
        // found by both searches is fetched only once. Unlike getVideoList, every detail entry is
        // kept, and toSortedList orders them by the entities' ordering.
        return Single.merge(getVideoLiveList(""), getVideoUpcomingList(""))
                .flatMap { Flowable.fromIterable(it) }
                .distinct {searchEntity -> searchEntity.id.videoId }
                .flatMapSingle { callVideo(it.id.videoId) }
                .flatMap { videoList -> Flowable.fromIterable(videoList.videoEntityList) }
                .toSortedList()
    }

    /**
     * Pages through the live search the same way getVideoList pages a playlist.
     */
    private fun getVideoLiveList(nextPageToken: String): Single<List<SearchEntity>> {
        return callVideoLivelist(nextPageToken)
                .flatMap { searchList ->
                    if (searchList.nextPageToken.isNullOrEmpty()) {
                        Single.just(searchList.searchEntityList)
                    } else {
                        getVideoLiveList(searchList.nextPageToken)
                                .map { searchEntityList ->
                                    searchList.searchEntityList.addAll(searchEntityList)
                                    searchList.searchEntityList
                                }
                    }
                }
    }

    /**
     * Pages through the upcoming search the same way getVideoList pages a playlist.
     */
    private fun getVideoUpcomingList(nextPageToken: String): Single<List<SearchEntity>> {
        return callVideoUpcominglist(nextPageToken)
                .flatMap { searchList ->
                    if (searchList.nextPageToken.isNullOrEmpty()) {
                        Single.just(searchList.searchEntityList)
                    } else {
                        getVideoUpcomingList(searchList.nextPageToken)
                                .map { searchEntityList ->
                                    searchList.searchEntityList.addAll(searchEntityList)
                                    searchList.searchEntityList
                                }
                    }
                }
    }
//endregion
//region Channel
    fun getChannel(token: String): Single<ChannelEntity> {
        return callChannel("Bearer $token")
                .flatMap {
                   // A null or empty list becomes an error instead of an indexing failure;
                   // otherwise only the first channel is returned.
                   if (it.channelEntityList.isNullOrEmpty())
                        Single.error(IllegalStateException("Empty channel entity list in server response"))
                    else
                        Single.just(it.channelEntityList[0])
                }
    }
//endregion
//region comments
    fun getMessages(chatId: String): Single<List<MessageEntity>> {
        return callChat(chatId)
                .map {
                    // Saved so that a later failed post can rebuild the list without another
                    // request.
                    messageEntityList = it.messageEntityList
                    // Copied so that appending queued messages leaves the saved server list
                    // unchanged.
                    val list = ArrayList(messageEntityList)
                    list.addAll(messageEntityListToSend)
                    // Sorting by MessageEntity's ordering places queued messages among the server
                    // messages rather than at the end.
                    list.sort()
                    list
                }
    }

    fun postComment(chatId: String, token: String, messageId: String): Single<List<MessageEntity>> {

        // indexOf relies on MessageEntity equality with an entity built from the id alone, so the
        // id must be one of the queued ids.
        val index = messageEntityListToSend.indexOf(MessageEntity(messageId))
        val messageEntity = messageEntityListToSend[index]
        // Removed before sending. If this attempt fails, the other overload queues the message
        // again under a new id rather than the old one.
        messageEntityListToSend.removeAt(index)
        return postComment(messageEntity.snippet.displayMessage, chatId, token, messageEntity.authorDetails.displayName)
    }

    fun postComment(message: String, chatId: String, token: String,  userName: String): Single<List<MessageEntity>> {
        val json = JsonParser()
        // JsonPrimitive renders each value as a quoted, escaped JSON string, so a message such as
        // say "hi" becomes "say \"hi\"" and keeps the body valid. The text is then parsed into the
        // JsonObject that Retrofit sends.
        val gsonObject = json.parse(buildBodyRequest(message, chatId)).asJsonObject
        val bearerToken = "Bearer $token"

        // isSuccessful means a 2xx status. The chat is then refetched so the returned list
        // includes the server's copy of the new message.
        return postComment(bearerToken, gsonObject)
                .flatMap {
                    if (it.isSuccessful)
                        getMessages(chatId)
                    else
                        Single.error<List<MessageEntity>>(IllegalStateException("Post message failed with status ${it.code()}"))
                }
                .onErrorResumeNext {
                    // Keep the unsent message locally so it can be shown and resent later
                    val messageEntity = MessageEntity("userName_" + nextQueuedMessageIndex++,
                            SnippetMessageEntity(message),
                            AuthorDetailsEntity(userName),
                            false)
                        // Any error from above, whether a non-2xx status or a network failure,
                        // ends here and becomes a success holding the queued message, so callers
                        // of this method never receive an error. The id uses the literal
                        // "userName_" prefix, not the userName argument.
                        messageEntityListToSend.add(messageEntity)
                        // Built from the last fetched list, with no new request.
                        val list =  ArrayList(messageEntityList)
                        list.addAll(messageEntityListToSend)
                        list.sort()
                        Single.just(list)

                }
    }
//endregion
//region Subscriptions
    fun postSubscriptions(token: String): Completable {
        val bearerToken = "Bearer $token"
        // A Completable reports only success or error. The id argument is the same fixed string
        // used by the search, section and playlist calls.
        return youtubeApi.postSubscriptions(bearerToken, SubscribeChannelEntity("UCzWsfWbewv4Hi4Oo8D814Zw"))
    }

    fun getSubscriptions(token: String): Single<ResponseSubscriptionEntity> {
        val bearerToken = "Bearer ${token}"
        return youtubeApi.getSubscriptions(bearerToken, "UCzWsfWbewv4Hi4Oo8D814Zw")
    }
//endregion

    fun getYouTubeApiKey(): Single<YoutubeApiKeyEntity> {
        // This is the one public call here that takes no token and no id.
        return youtubeApi.getYouTubeApiKey()
    }

//region ApiCall
    private fun buildBodyRequest(message: String, chatId: String) = "{" +
        "\"snippet\": {" +
            "\"liveChatId\": ${JsonPrimitive(chatId)}," +
            "\"textMessageDetails\": {\"messageText\": ${JsonPrimitive(message)}}," +
            "\"type\": \"textMessageEvent\"" +
        "}" +
    "}"

    /**
     * The token arrives already prefixed with "Bearer " by getChannel.
     */
    private fun callChannel(token: String): Single<ChannelResponseEntity> {
        return youtubeApi.getChannel(token)
    }

    /**
     * These helpers pass their arguments straight to the service interface. The four that take no
     * id add the same fixed id string.
     */
    private fun callVideolist(playlist: String, nextPageToken: String): Single<VideoListEntity> {
        return youtubeApi.getVideoList(playlist, nextPageToken)
    }

    private fun callVideoLivelist(nextPageToken: String): Single<SearchListEntity> {
        return youtubeApi.getVideoLiveList("UCzWsfWbewv4Hi4Oo8D814Zw", nextPageToken)
    }

    private fun callVideoUpcominglist(nextPageToken: String): Single<SearchListEntity> {
        return youtubeApi.getVideoUpcomingList("UCzWsfWbewv4Hi4Oo8D814Zw", nextPageToken)
    }

    private fun callSectionList(): Single<SectionListEntity> {
        return youtubeApi.getSectionList("UCzWsfWbewv4Hi4Oo8D814Zw")
    }

    private fun callPlaylistList(nextPageToken: String): Single<PlaylistListEntity> {
        return youtubeApi.getPlaylistList("UCzWsfWbewv4Hi4Oo8D814Zw", nextPageToken)
    }

    private fun callChat(chatId: String): Single<ResponseMessagesEntity> {
        return youtubeApi.getChat(chatId)
    }

    private fun callVideo(videoId: String): Single<VideoListEntity> {
        return youtubeApi.getVideo(videoId)
    }

    /**
     * Response<Void> carries the status code without a parsed body, which the public overload
     * checks.
     */
    private fun postComment(token: String, body: JsonObject): Single<Response<Void>> {
        return youtubeApi.postMessage(token, body)
    }
//endregion
    companion object {
        @JvmStatic private val TAG: String = YoutubeService::class.java.simpleName
    }
}
