/*
 * Stand-in server (see StandInServer): the school directory of https://api.example/schools/, from
 * data/schools.json. search?schoolType=&query= lists the schools of that type whose name contains
 * the query, ignoring case and accents; /{id} answers one school, or 404.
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
import java.text.Normalizer;
import java.util.Locale;

public class Schools {

    private final JsonArray schools;

    Schools(Path dataFile) throws IOException {
        schools = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    Schools addRoutes(StandInServer server) {
        server.route("GET", "/api\\.example/schools/search", this::search);
        server.route("GET", "/api\\.example/schools/([^/]+)", exchange -> {
            final JsonObject school = find(exchange.group(1));
            if (school == null) {
                exchange.sendText(404, "No school " + exchange.group(1));
            } else {
                exchange.sendJson(200, school.toString());
            }
        });
        return this;
    }

    /** The school with that id, or null. */
    JsonObject find(String schoolId) {
        for (JsonElement school : schools) {
            if (school.getAsJsonObject().get("schoolId").getAsString().equals(schoolId)) {
                return school.getAsJsonObject();
            }
        }
        return null;
    }

    private void search(Exchange exchange) throws IOException {
        final String type = exchange.query("schoolType");
        final String query = exchange.query("query");
        if (query == null || query.trim().isEmpty()) {
            exchange.sendText(400, "query is required");
            return;
        }
        final JsonArray found = new JsonArray();
        for (JsonElement element : schools) {
            final JsonObject school = element.getAsJsonObject();
            if ((type == null || type.equals(school.get("schoolType").getAsString()))
                    && fold(school.get("name").getAsString()).contains(fold(query.trim()))) {
                found.add(school);
            }
        }
        exchange.sendJson(200, found.toString());
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
