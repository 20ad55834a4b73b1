/*
 * Stand-in server (see StandInServer): the YouTube data proxy at https://api.example/ (YouTube Data API v3
 * paths under youtube/v3/, plus api-key). The channel, its sections, playlists, videos, live broadcasts and
 * live chats come from youtube/channel.json; the viewers are the Google accounts of GoogleAccounts, whose
 * access tokens (Authorization: Bearer) the user calls need. Lists page as YouTube does (maxResults,
 * pageToken, nextPageToken); subscriptions and chat messages are kept in memory while the server runs.
 * Refusals are YouTube-style errors: 401 without a valid token, 403 without the scope, 404 for an unknown
 * playlist or chat, 400 for a duplicate subscription or an empty message.
 */
package com.garrino.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class YoutubeProxy {

    private static final String SCOPE_FORCE_SSL = "https://www.googleapis.com/auth/youtube.force-ssl";
    private static final String SCOPE_YOUTUBE = "https://www.googleapis.com/auth/youtube";
    private static final String SCOPE_READONLY = "https://www.googleapis.com/auth/youtube.readonly";
    private static final String API = "/api\\.example/";
    private static final String V3 = API + "youtube/v3/";

    /** A YouTube-style error answer. */
    private static final class ApiError extends Exception {
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }

        String json() {
            final JsonObject detail = new JsonObject();
            detail.addProperty("reason", reason);
            detail.addProperty("message", getMessage());
            final JsonArray errors = new JsonArray();
            errors.add(detail);
            final JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", getMessage());
            error.add("errors", errors);
            final JsonObject answer = new JsonObject();
            answer.add("error", error);
            return answer.toString();
        }
    }

    private interface ApiHandler {
        JsonObject handle(Exchange exchange) throws ApiError, IOException;
    }

    private static final class Chat {
        final String id;
        final List<JsonObject> messages = new ArrayList<>();

        Chat(String id) {
            this.id = id;
        }
    }

    private final GoogleAccounts accounts;
    private final JsonObject data;
    private final String channelId;
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, Chat> chats = new HashMap<>();
    /** The subscriptions of each account (by e-mail), in the order made. */
    private final Map<String, List<JsonObject>> subscriptions = new HashMap<>();
    private int nextId = 1;

    YoutubeProxy(Path dataFile, GoogleAccounts accounts) throws IOException {
        this.accounts = accounts;
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        channelId = data.get("channelId").getAsString();
        for (JsonElement element : data.getAsJsonArray("playlists")) {
            playlists.put(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject());
        }
        for (JsonElement element : data.getAsJsonArray("videos")) {
            videos.put(element.getAsJsonObject().get("id").getAsString(), element.getAsJsonObject());
        }
        for (JsonElement element : data.getAsJsonArray("liveChats")) {
            final JsonObject source = element.getAsJsonObject();
            final Chat chat = new Chat(source.get("id").getAsString());
            for (JsonElement message : source.getAsJsonArray("messages")) {
                final JsonObject m = message.getAsJsonObject();
                chat.messages.add(chatMessage(chat.id, m.get("authorChannelId").getAsString(), m.get("author").getAsString(),
                        m.get("text").getAsString(), m.get("publishedAt").getAsString()));
            }
            chats.put(chat.id, chat);
        }
    }

    void addRoutes(StandInServer server) {
        server.route("GET", API + "api-key", answer(this::apiKey));
        // Every GET route for the channel's content, from here through search, answers without
        // checking an API key or access token, unlike YouTube, which refuses such a request when
        // it carries neither.
        server.route("GET", V3 + "playlists", answer(this::playlists));
        server.route("GET", V3 + "channelSections", answer(this::channelSections));
        server.route("GET", V3 + "playlistItems", answer(this::playlistItems));
        server.route("GET", V3 + "videos", answer(this::videos));
        server.route("GET", V3 + "search", answer(this::search));
        server.route("GET", V3 + "subscriptions", answer(this::subscriptions));
        server.route("POST", V3 + "subscriptions", answer(this::subscribe));
        server.route("GET", V3 + "channels", answer(this::channels));
        server.route("GET", V3 + "liveChat/messages", answer(this::chatMessages));
        server.route("POST", V3 + "liveChat/messages", answer(this::postChatMessage));
    }

    private StandInServer.Handler answer(ApiHandler handler) {
        return exchange -> {
            try {
                // No handler reads the part parameter, so each answer carries the same fields
                // whatever part asks for. YouTube requires part on these calls and returns only
                // the parts it names.
                exchange.sendJson(200, handler.handle(exchange).toString());
            } catch (ApiError e) {
                exchange.sendJson(e.code, e.json());
            }
        };
    }

    // api-key: the player key, for the app's client key in X-API-KEY

    private JsonObject apiKey(Exchange exchange) throws ApiError {
        final String clientKey = exchange.header("X-API-KEY");
        boolean known = false;
        for (JsonElement key : data.getAsJsonArray("clientKeys")) {
            known |= key.getAsString().equals(clientKey);
        }
        if (!known) {
            throw new ApiError(403, "forbidden", "Unknown X-API-KEY");
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("key", data.get("playerKey").getAsString());
        return answer;
    }

    // The channel's content

    private JsonObject playlists(Exchange exchange) throws ApiError {
        checkChannel(exchange.query("channelId"));
        final List<JsonObject> items = new ArrayList<>();
        for (JsonObject playlist : playlists.values()) {
            final String id = playlist.get("id").getAsString();
            final List<JsonObject> playlistVideos = videosOf(id);
            final JsonObject snippet = new JsonObject();
            snippet.addProperty("channelId", channelId);
            snippet.addProperty("title", playlist.get("title").getAsString());
            snippet.add("thumbnails", thumbnails(playlistVideos.isEmpty() ? null : playlistVideos.get(0).get("id").getAsString()));
            final JsonObject contentDetails = new JsonObject();
            contentDetails.addProperty("itemCount", playlistVideos.size());
            final JsonObject status = new JsonObject();
            status.addProperty("privacyStatus", playlist.get("privacyStatus").getAsString());
            final JsonObject item = resource("youtube#playlist", id);
            item.add("snippet", snippet);
            item.add("contentDetails", contentDetails);
            item.add("status", status);
            items.add(item);
        }
        return page("youtube#playlistListResponse", items, exchange, 5, 0, 50);
    }

    private JsonObject channelSections(Exchange exchange) throws ApiError {
        checkChannel(exchange.query("channelId"));
        final JsonArray items = new JsonArray();
        int position = 0;
        for (JsonElement element : data.getAsJsonArray("sections")) {
            final JsonObject section = element.getAsJsonObject();
            final JsonObject snippet = new JsonObject();
            // Every section is given the fixed type multiplePlaylists, with positions counted 0,
            // 1, 2 in the data file's order. YouTube channel sections can also be of other types,
            // such as a single playlist or recent uploads.
            snippet.addProperty("type", "multiplePlaylists");
            snippet.addProperty("channelId", channelId);
            snippet.addProperty("position", position++);
            final JsonObject contentDetails = new JsonObject();
            contentDetails.add("playlists", section.getAsJsonArray("playlists").deepCopy());
            final JsonObject item = resource("youtube#channelSection", section.get("id").getAsString());
            item.add("snippet", snippet);
            item.add("contentDetails", contentDetails);
            items.add(item);
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#channelSectionListResponse");
        answer.add("items", items);
        return answer;
    }

    private JsonObject playlistItems(Exchange exchange) throws ApiError {
        final String playlistId = exchange.query("playlistId");
        if (playlistId == null || playlistId.isEmpty()) {
            throw new ApiError(400, "playlistIdRequired", "playlistId is required");
        }
        if (!playlists.containsKey(playlistId)) {
            throw new ApiError(404, "playlistNotFound", "No playlist " + playlistId);
        }
        final List<JsonObject> items = new ArrayList<>();
        int position = 0;
        for (JsonObject video : videosOf(playlistId)) {
            final String videoId = video.get("id").getAsString();
            final JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", videoId);
            final JsonObject snippet = new JsonObject();
            snippet.addProperty("publishedAt", video.get("publishedAt").getAsString());
            snippet.addProperty("channelId", channelId);
            snippet.addProperty("title", video.get("title").getAsString());
            snippet.add("thumbnails", thumbnails(videoId));
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", position);
            snippet.add("resourceId", resourceId);
            final JsonObject item = resource("youtube#playlistItem", playlistId + "." + position++);
            item.add("snippet", snippet);
            items.add(item);
        }
        return page("youtube#playlistItemListResponse", items, exchange, 5, 0, 50);
    }

    private JsonObject videos(Exchange exchange) {
        final JsonArray items = new JsonArray();
        final String ids = exchange.query("id");
        if (ids != null) {
            for (String id : ids.split(",")) {
                final JsonObject video = videos.get(id.trim());
                if (video != null) {
                    items.add(video(video));
                }
            }
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#videoListResponse");
        answer.add("items", items);
        return answer;
    }

    /** Videos of the channel, newest first; eventType (live, upcoming, completed) needs type=video. */
    private JsonObject search(Exchange exchange) throws ApiError {
        final String eventType = exchange.query("eventType");
        if (eventType != null && !"video".equals(exchange.query("type"))) {
            throw new ApiError(400, "invalidSearchFilter", "eventType needs type=video");
        }
        final List<JsonObject> found = new ArrayList<>();
        // Without channelId, the search returns only this channel's videos, and any other
        // channelId finds nothing. YouTube searches all of its public videos when no channel is
        // named.
        if (exchange.query("channelId") == null || channelId.equals(exchange.query("channelId"))) {
            for (JsonObject video : videos.values()) {
                final String broadcast = video.get("liveBroadcastContent").getAsString();
                // completed: a broadcast that has ended (a video that had a scheduled start)
                final boolean matches = eventType == null
                        || ("completed".equals(eventType) ? "none".equals(broadcast) && video.has("scheduledStartTime")
                        : broadcast.equals(eventType));
                if (matches) {
                    found.add(video);
                }
            }
        }
        // Results are always newest first, because the order parameter is never read. YouTube's
        // default order for search is relevance.
        found.sort(Comparator.comparing((JsonObject video) -> video.get("publishedAt").getAsString()).reversed());
        final List<JsonObject> items = new ArrayList<>();
        for (JsonObject video : found) {
            final JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", video.get("id").getAsString());
            final JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            items.add(item);
        }
        return page("youtube#searchListResponse", items, exchange, 5, 0, 50);
    }

    // The viewer's side: channel, subscriptions

    private JsonObject channels(Exchange exchange) throws ApiError {
        // Only the signed-in viewer's own channel is served. YouTube's channels.list also selects
        // channels by other filters, such as id.
        if (!"true".equals(exchange.query("mine"))) {
            throw new ApiError(400, "missingRequiredParameter", "Only mine=true is served here");
        }
        final GoogleAccounts.Grant grant = grant(exchange, SCOPE_FORCE_SSL, SCOPE_YOUTUBE, SCOPE_READONLY);
        final JsonObject channel = grant.channel();
        final JsonObject snippet = new JsonObject();
        snippet.addProperty("title", channel.get("title").getAsString());
        final JsonObject status = new JsonObject();
        status.addProperty("privacyStatus", "public");
        status.addProperty("isLinked", channel.get("isLinked").getAsBoolean());
        final JsonObject item = resource("youtube#channel", channel.get("id").getAsString());
        item.add("snippet", snippet);
        item.add("status", status);
        final JsonArray items = new JsonArray();
        items.add(item);
        final JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#channelListResponse");
        answer.add("items", items);
        return answer;
    }

    private synchronized JsonObject subscriptions(Exchange exchange) throws ApiError {
        final GoogleAccounts.Grant grant = grant(exchange, SCOPE_FORCE_SSL, SCOPE_YOUTUBE, SCOPE_READONLY);
        // Only mine=true is listed, optionally narrowed by forChannelId. YouTube's
        // subscriptions.list also accepts other filters, such as channelId or id.
        if (!"true".equals(exchange.query("mine"))) {
            throw new ApiError(400, "missingRequiredParameter", "Only mine=true is served here");
        }
        final String forChannelId = exchange.query("forChannelId");
        final List<String> wanted = forChannelId == null ? null : Arrays.asList(forChannelId.split(","));
        final List<JsonObject> items = new ArrayList<>();
        for (JsonObject subscription : subscriptionsOf(grant.email())) {
            final String subscribed = subscribedChannel(subscription);
            if (wanted == null || wanted.contains(subscribed)) {
                items.add(subscription);
            }
        }
        return page("youtube#subscriptionListResponse", items, exchange, 5, 0, 50);
    }

    private synchronized JsonObject subscribe(Exchange exchange) throws ApiError, IOException {
        final GoogleAccounts.Grant grant = grant(exchange, SCOPE_FORCE_SSL, SCOPE_YOUTUBE);
        final JsonObject body = body(exchange);
        final String target = string(body, "snippet", "resourceId", "channelId");
        if (target == null) {
            throw new ApiError(400, "subscriptionChannelIdRequired", "snippet.resourceId.channelId is required");
        }
        final Map<String, JsonObject> known = accounts.channels();
        if (!channelId.equals(target) && !known.containsKey(target)) {
            throw new ApiError(404, "publisherNotFound", "No channel " + target);
        }
        if (target.equals(grant.channel().get("id").getAsString())) {
            throw new ApiError(400, "subscriptionForbidden", "A channel cannot subscribe to itself");
        }
        final List<JsonObject> mine = subscriptionsOf(grant.email());
        for (JsonObject subscription : mine) {
            if (target.equals(subscribedChannel(subscription))) {
                throw new ApiError(400, "subscriptionDuplicate", "Already subscribed to " + target);
            }
        }
        final JsonObject resourceId = new JsonObject();
        resourceId.addProperty("kind", "youtube#channel");
        resourceId.addProperty("channelId", target);
        final JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", now());
        snippet.addProperty("title", channelId.equals(target) ? data.get("channelTitle").getAsString()
                : known.get(target).get("title").getAsString());
        snippet.addProperty("channelId", grant.channel().get("id").getAsString());
        snippet.add("resourceId", resourceId);
        final JsonObject subscription = resource("youtube#subscription", "SUB." + nextId++);
        subscription.add("snippet", snippet);
        mine.add(subscription);
        return subscription;
    }

    // Live chat

    /** The chat's messages from pageToken on (all without one); nextPageToken always points after the last. */
    private synchronized JsonObject chatMessages(Exchange exchange) throws ApiError {
        final Chat chat = chat(exchange.query("liveChatId"));
        final int from = offset(exchange.query("pageToken"));
        final int max = maxResults(exchange, 500, 200, 2000);
        final JsonArray items = new JsonArray();
        int next = Math.min(from, chat.messages.size());
        for (; next < chat.messages.size() && items.size() < max; next++) {
            items.add(chat.messages.get(next));
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#liveChatMessageListResponse");
        // The polling interval is always 5000 milliseconds. YouTube sets pollingIntervalMillis per
        // response.
        answer.addProperty("pollingIntervalMillis", 5000);
        answer.addProperty("nextPageToken", token(next));
        answer.add("pageInfo", pageInfo(chat.messages.size(), items.size()));
        answer.add("items", items);
        return answer;
    }

    private synchronized JsonObject postChatMessage(Exchange exchange) throws ApiError, IOException {
        final GoogleAccounts.Grant grant = grant(exchange, SCOPE_FORCE_SSL, SCOPE_YOUTUBE);
        final JsonObject body = body(exchange);
        final Chat chat = chat(string(body, "snippet", "liveChatId"));
        if (!"textMessageEvent".equals(string(body, "snippet", "type"))) {
            throw new ApiError(400, "invalidValue", "Only textMessageEvent can be posted");
        }
        final String text = string(body, "snippet", "textMessageDetails", "messageText");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(400, "messageTextMissing", "The message is empty");
        }
        if (text.length() > 200) {
            throw new ApiError(400, "messageTooLong", "The message is longer than 200 characters");
        }
        final JsonObject channel = grant.channel();
        if (!channel.get("isLinked").getAsBoolean()) {
            throw new ApiError(403, "forbidden", "The account has no YouTube channel");
        }
        final String author = channel.get("id").getAsString();
        final JsonObject message = chatMessage(chat.id, author, channel.get("title").getAsString(), text, now());
        chat.messages.add(message);
        return message;
    }

    // Helpers

    private GoogleAccounts.Grant grant(Exchange exchange, String... scopes) throws ApiError {
        final GoogleAccounts.Grant grant = accounts.grant(exchange.header("Authorization"));
        if (grant == null) {
            throw new ApiError(401, "authError", "Invalid Credentials");
        }
        if (!grant.hasAnyScope(scopes)) {
            throw new ApiError(403, "insufficientPermissions", "Request had insufficient authentication scopes");
        }
        return grant;
    }

    private void checkChannel(String requested) throws ApiError {
        if (!channelId.equals(requested)) {
            throw new ApiError(404, "channelNotFound", "No channel " + requested);
        }
    }

    private Chat chat(String liveChatId) throws ApiError {
        final Chat chat = liveChatId == null ? null : chats.get(liveChatId);
        if (chat == null) {
            throw new ApiError(404, "liveChatNotFound", "No live chat " + liveChatId);
        }
        return chat;
    }

    private List<JsonObject> subscriptionsOf(String email) {
        return subscriptions.computeIfAbsent(email.toLowerCase(Locale.ROOT), key -> new ArrayList<>());
    }

    private static String subscribedChannel(JsonObject subscription) {
        return subscription.getAsJsonObject("snippet").getAsJsonObject("resourceId").get("channelId").getAsString();
    }

    /** The videos of a playlist, in the data file's order. */
    private List<JsonObject> videosOf(String playlistId) {
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject video : videos.values()) {
            for (JsonElement playlist : video.getAsJsonArray("playlists")) {
                if (playlist.getAsString().equals(playlistId)) {
                    found.add(video);
                }
            }
        }
        return found;
    }

    private JsonObject video(JsonObject video) {
        final String id = video.get("id").getAsString();
        final String broadcast = video.get("liveBroadcastContent").getAsString();
        final JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", video.get("publishedAt").getAsString());
        snippet.addProperty("channelId", channelId);
        snippet.addProperty("title", video.get("title").getAsString());
        snippet.add("thumbnails", thumbnails(id));
        snippet.addProperty("channelTitle", data.get("channelTitle").getAsString());
        snippet.addProperty("liveBroadcastContent", broadcast);
        final JsonObject item = resource("youtube#video", id);
        item.add("snippet", snippet);
        if (video.has("scheduledStartTime")) {
            final JsonObject details = new JsonObject();
            details.addProperty("scheduledStartTime", video.get("scheduledStartTime").getAsString());
            if ("live".equals(broadcast)) {
                details.addProperty("actualStartTime", video.get("scheduledStartTime").getAsString());
            }
            if (!"none".equals(broadcast) && video.has("liveChatId")) {
                details.addProperty("activeLiveChatId", video.get("liveChatId").getAsString());
            }
            item.add("liveStreamingDetails", details);
        }
        return item;
    }

    private JsonObject chatMessage(String chatId, String authorChannelId, String author, String text, String publishedAt) {
        final JsonObject textDetails = new JsonObject();
        textDetails.addProperty("messageText", text);
        final JsonObject snippet = new JsonObject();
        snippet.addProperty("type", "textMessageEvent");
        snippet.addProperty("liveChatId", chatId);
        snippet.addProperty("authorChannelId", authorChannelId);
        snippet.addProperty("publishedAt", publishedAt);
        snippet.addProperty("hasDisplayContent", true);
        snippet.addProperty("displayMessage", text);
        snippet.add("textMessageDetails", textDetails);
        final JsonObject authorDetails = new JsonObject();
        authorDetails.addProperty("channelId", authorChannelId);
        authorDetails.addProperty("displayName", author);
        authorDetails.addProperty("isChatOwner", false);
        final JsonObject message = resource("youtube#liveChatMessage", "LCM." + chatId + "." + nextId++);
        message.add("snippet", snippet);
        message.add("authorDetails", authorDetails);
        return message;
    }

    private static JsonObject thumbnails(String videoId) {
        final JsonObject thumbnails = new JsonObject();
        final String base = videoId == null ? "https://i.ytimg.example/img/no_thumbnail" : "https://i.ytimg.example/vi/" + videoId + "/";
        final String[][] sizes = {{"default", "120", "90"}, {"medium", "320", "180"}, {"high", "480", "360"}};
        for (String[] size : sizes) {
            final JsonObject quality = new JsonObject();
            quality.addProperty("url", base + (videoId == null ? "" : size[0]) + ".jpg");
            quality.addProperty("width", Integer.parseInt(size[1]));
            quality.addProperty("height", Integer.parseInt(size[2]));
            thumbnails.add(size[0], quality);
        }
        return thumbnails;
    }

    private static JsonObject resource(String kind, String id) {
        final JsonObject resource = new JsonObject();
        resource.addProperty("kind", kind);
        resource.addProperty("id", id);
        return resource;
    }

    /** One page of items: from pageToken on, at most maxResults, with nextPageToken when more follow. */
    private static JsonObject page(String kind, List<JsonObject> all, Exchange exchange, int defaultMax, int min, int max)
            throws ApiError {
        final int from = offset(exchange.query("pageToken"));
        final int size = maxResults(exchange, defaultMax, min, max);
        final JsonArray items = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            items.add(all.get(i));
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("kind", kind);
        if (from + size < all.size()) {
            answer.addProperty("nextPageToken", token(from + size));
        }
        if (from > 0) {
            answer.addProperty("prevPageToken", token(Math.max(0, from - size)));
        }
        answer.add("pageInfo", pageInfo(all.size(), size));
        answer.add("items", items);
        return answer;
    }

    private static JsonObject pageInfo(int total, int perPage) {
        final JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", total);
        pageInfo.addProperty("resultsPerPage", perPage);
        return pageInfo;
    }

    private static int maxResults(Exchange exchange, int defaultMax, int min, int max) throws ApiError {
        final String text = exchange.query("maxResults");
        if (text == null || text.isEmpty()) {
            return defaultMax;
        }
        try {
            final int value = Integer.parseInt(text.trim());
            if (value >= min && value <= max) {
                return value;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiError(400, "invalidValue", "maxResults must be between " + min + " and " + max);
    }

    /**
     * A page token here is a Base64 encoding of a plain offset, so a client could build one
     * itself. A token past the end simply yields an empty page. YouTube's page tokens are opaque.
     */
    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    /** The offset a pageToken stands for; none or empty is the first page. */
    private static int offset(String pageToken) throws ApiError {
        if (pageToken == null || pageToken.isEmpty()) {
            return 0;
        }
        try {
            final String text = new String(Base64.getUrlDecoder().decode(pageToken), StandardCharsets.UTF_8);
            if (text.startsWith("offset:")) {
                return Integer.parseInt(text.substring("offset:".length()));
            }
        } catch (IllegalArgumentException e) {
            // answered below
        }
        throw new ApiError(400, "invalidPageToken", "Invalid pageToken " + pageToken);
    }

    private static JsonObject body(Exchange exchange) throws ApiError, IOException {
        try {
            final JsonElement body = JsonParser.parseString(exchange.body());
            if (body.isJsonObject()) {
                return body.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new ApiError(400, "parseError", "The body is not a JSON object");
    }

    /** The string at a path of objects, or null. */
    private static String string(JsonObject object, String... path) {
        JsonElement element = object;
        for (String key : path) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(key);
        }
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
