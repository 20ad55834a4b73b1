/*
 * Stand-in server (see StandInServer): the user profile API of https://api.example/users/me. Each
 * call needs "Authorization: Bearer <access token>"; a token the sign-in stand-in did not sign, or
 * an expired one, gets 401. The token's subject owns the profile, kept in memory: GET answers it
 * (only the token's e-mail while none is stored), PATCH replaces the fields it sends and answers the
 * result, DELETE removes it. A profile may only name the schools and the domains/sectors of the
 * data files (otherwise 400).
 */
package com.garrino.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserProfiles {

    private static final List<String> STATUSES = Arrays.asList("high-school", "middle-school", "teacher", "parent");

    /** Subject of the token to its profile. */
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private final Schools schools;
    private final Situation situation;

    UserProfiles(Schools schools, Situation situation) {
        this.schools = schools;
        this.situation = situation;
    }

    void addRoutes(StandInServer server) {
        final String me = "/api\\.example/users/me";
        server.route("GET", me, exchange -> {
            final Keycloak.Subject subject = subject(exchange);
            if (subject != null) {
                exchange.sendJson(200, profile(subject).toString());
            }
        });
        server.route("PATCH", me, this::patch);
        server.route("DELETE", me, exchange -> {
            final Keycloak.Subject subject = subject(exchange);
            if (subject != null) {
                profiles.remove(subject.id);
                exchange.sendJson(200, "{}");
            }
        });
    }

    private void patch(Exchange exchange) throws IOException {
        final Keycloak.Subject subject = subject(exchange);
        if (subject == null) {
            return;
        }
        final JsonObject fields;
        try {
            fields = JsonParser.parseString(exchange.body()).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            exchange.sendText(400, "The body must be a JSON object");
            return;
        }
        final String error = check(fields);
        if (error != null) {
            exchange.sendText(400, error);
            return;
        }
        final JsonObject profile = profile(subject).deepCopy();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            if (!field.getKey().equals("email")) {
                profile.add(field.getKey(), field.getValue());
            }
        }
        profiles.put(subject.id, profile);
        exchange.sendJson(200, profile.toString());
    }

    /** What is wrong in the fields sent, or null. */
    private String check(JsonObject fields) {
        if (fields.has("birthday")) {
            try {
                LocalDate.parse(fields.get("birthday").getAsString());
            } catch (DateTimeParseException e) {
                return "birthday must be yyyy-MM-dd";
            }
        }
        if (!fields.has("situation")) {
            return null;
        }
        final JsonObject given = fields.getAsJsonObject("situation");
        if (!given.has("status") || !STATUSES.contains(given.get("status").getAsString())) {
            return "situation.status must be one of " + STATUSES;
        }
        if (given.has("school") && schools.find(given.get("school").getAsString()) == null) {
            return "Unknown school " + given.get("school");
        }
        final JsonObject domain = given.has("domain") ? situation.domain(given.get("domain").getAsString()) : null;
        if (given.has("domain") && domain == null) {
            return "Unknown domain " + given.get("domain");
        }
        if (given.has("sectors")) {
            for (JsonElement sector : given.getAsJsonArray("sectors")) {
                if (domain == null || !Situation.hasSector(domain, sector.getAsString())) {
                    return "Sector " + sector + " is not a sector of the domain";
                }
            }
        }
        return null;
    }

    /** The stored profile of the token's subject, or one holding only the token's e-mail. */
    private JsonObject profile(Keycloak.Subject subject) {
        final JsonObject stored = profiles.get(subject.id);
        final JsonObject profile = stored != null ? stored : new JsonObject();
        profile.addProperty("email", subject.email);
        return profile;
    }

    /** The account of the request's bearer token (Keycloak.verifyBearer); null after answering 401. */
    private Keycloak.Subject subject(Exchange exchange) throws IOException {
        final Keycloak.Subject subject = Keycloak.verifyBearer(exchange.header("Authorization"));
        if (subject == null) {
            exchange.sendText(401, "A valid bearer token is required");
        }
        return subject;
    }
}
