/*
 * Stand-in server (see StandInServer): the content API at https://api.example/access/user/ that
 * the news (ServiceNews) and the past papers (ServicePastPaper) read.
 * - GET lessons: the news lessons of stubs/server/data/kit/news.json. Query: ids and categories
 *   (comma-separated ids), has-metadata (a metadata key the lesson has), order (a field, "-" first
 *   for descending), limit and offset, embed (desc, content, media-links: the parts sent besides
 *   id and name).
 * - GET documents: the documents (past papers) of stubs/server/data/kit/documents.json. Query:
 *   categories-full (an id among a document's categories or their parents), limit and offset,
 *   embed (metadata, categories, documents: the parts sent besides id and name; documents is the
 *   file's media).
 * Both answer {"data": [...], "total": n}, n counting the matches before limit and offset.
 */
package com.garrino.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccessApi {

    private static final int DEFAULT_LIMIT = 20;

    private final Path newsFile;
    private final Path documentsFile;

    AccessApi(Path folder) {
        this.newsFile = folder.resolve("news.json");
        this.documentsFile = folder.resolve("documents.json");
    }

    void addRoutes(StandInServer server) {
        server.route("GET", "/api\\.example/access/user/lessons", this::lessons);
        server.route("GET", "/api\\.example/access/user/documents", this::documents);
    }

    private void lessons(Exchange exchange) throws IOException {
        final Set<Integer> ids = idSet(exchange.query("ids"));
        final Set<Integer> categories = idSet(exchange.query("categories"));
        final String metadataKey = exchange.query("has-metadata");
        final Set<String> embed = words(exchange.query("embed"));

        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : read(newsFile)) {
            final JsonObject lesson = element.getAsJsonObject();
            if (ids != null && !ids.contains(lesson.get("id").getAsInt())) continue;
            if (categories != null && !intersects(categories, lesson.getAsJsonArray("categories"))) continue;
            if (metadataKey != null && !lesson.getAsJsonObject("metadata").has(metadataKey)) continue;
            found.add(lesson);
        }
        sort(found, exchange.query("order"));

        final JsonArray data = new JsonArray();
        for (JsonObject lesson : page(found, exchange)) {
            final JsonObject answer = idAndName(lesson);
            if (embed.contains("desc")) answer.add("description", lesson.get("description"));
            if (embed.contains("content")) answer.add("content", lesson.get("content"));
            if (embed.contains("media-links")) answer.add("mediaLinks", lesson.get("mediaLinks"));
            data.add(answer);
        }
        send(exchange, data, found.size());
    }

    private void documents(Exchange exchange) throws IOException {
        final Set<Integer> categoriesFull = idSet(exchange.query("categories-full"));
        final Set<String> embed = words(exchange.query("embed"));

        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : read(documentsFile)) {
            final JsonObject document = element.getAsJsonObject();
            if (categoriesFull != null && !inTree(categoriesFull, document.getAsJsonArray("categories"))) continue;
            found.add(document);
        }

        final JsonArray data = new JsonArray();
        for (JsonObject document : page(found, exchange)) {
            final JsonObject answer = idAndName(document);
            if (embed.contains("metadata")) answer.add("metadata", document.get("metadata"));
            if (embed.contains("categories")) answer.add("categories", document.get("categories"));
            if (embed.contains("documents")) answer.add("media", document.get("media"));
            data.add(answer);
        }
        send(exchange, data, found.size());
    }

    private static boolean intersects(Set<Integer> ids, JsonArray values) {
        for (JsonElement value : values) {
            if (ids.contains(value.getAsInt())) return true;
        }
        return false;
    }

    /** Whether one of the categories, or one of their parents (path), is among the ids. */
    private static boolean inTree(Set<Integer> ids, JsonArray categories) {
        for (JsonElement element : categories) {
            final JsonObject category = element.getAsJsonObject();
            if (ids.contains(category.get("id").getAsInt())) return true;
            for (JsonElement parent : category.getAsJsonArray("path")) {
                if (ids.contains(parent.getAsJsonObject().get("id").getAsInt())) return true;
            }
        }
        return false;
    }

    private static void sort(List<JsonObject> items, String order) {
        if (order == null || order.isEmpty()) return;
        final boolean descending = order.startsWith("-");
        final String field = descending ? order.substring(1) : order;
        Comparator<JsonObject> comparator = Comparator.comparing(item -> item.has(field) ? item.get(field).getAsString() : "");
        if (!field.isEmpty() && isNumeric(items, field)) {
            comparator = Comparator.comparingDouble(item -> item.has(field) ? item.get(field).getAsDouble() : 0);
        }
        items.sort(descending ? comparator.reversed() : comparator);
    }

    private static boolean isNumeric(List<JsonObject> items, String field) {
        for (JsonObject item : items) {
            if (item.has(field) && !(item.get(field).isJsonPrimitive() && item.get(field).getAsJsonPrimitive().isNumber())) {
                return false;
            }
        }
        return true;
    }

    private static List<JsonObject> page(List<JsonObject> items, Exchange exchange) {
        final int offset = Math.max(0, number(exchange.query("offset"), 0));
        final int limit = Math.max(0, number(exchange.query("limit"), DEFAULT_LIMIT));
        if (offset >= items.size()) return new ArrayList<>();
        return items.subList(offset, (int) Math.min(items.size(), (long) offset + limit));
    }

    private static JsonObject idAndName(JsonObject item) {
        final JsonObject answer = new JsonObject();
        answer.add("id", item.get("id"));
        answer.add("name", item.get("name"));
        return answer;
    }

    private static void send(Exchange exchange, JsonArray data, int total) throws IOException {
        final JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("total", total);
        exchange.sendJson(200, answer.toString());
    }

    /** Comma-separated ids, or null when the parameter is absent. */
    private static Set<Integer> idSet(String text) {
        if (text == null) return null;
        final Set<Integer> ids = new HashSet<>();
        for (String word : words(text)) {
            ids.add(Integer.parseInt(word));
        }
        return ids;
    }

    private static Set<String> words(String text) {
        final Set<String> words = new HashSet<>();
        if (text != null) {
            for (String word : Arrays.asList(text.split(","))) {
                if (!word.trim().isEmpty()) words.add(word.trim());
            }
        }
        return words;
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static JsonArray read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray();
    }
}
