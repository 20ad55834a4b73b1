/*
 * Stand-in server (see StandInServer): the Google accounts and their OAuth access tokens, in place of the
 * token service Google Play services asks on a device. The data file (youtube/accounts.json) lists the
 * Google accounts known here, each with its YouTube channel. POST /oauth2.example/token, with the form
 * fields account (the e-mail) and scope (space-separated scope URLs), as the GoogleAuthUtil stand-in sends
 * them, issues a new random access token for a known account and those scopes. The YouTube proxy accepts
 * only the tokens issued here (see grant).
 */
package com.garrino.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleAccounts {

    /** What a token was issued for: the account (an entry of accounts.json) and the scopes. */
    static final class Grant {
        final JsonObject account;
        final Set<String> scopes;

        Grant(JsonObject account, Set<String> scopes) {
            this.account = account;
            this.scopes = scopes;
        }

        String email() {
            return account.get("email").getAsString();
        }

        JsonObject channel() {
            return account.getAsJsonObject("channel");
        }

        boolean hasAnyScope(String... wanted) {
            for (String scope : wanted) {
                if (scopes.contains(scope)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, Grant> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    GoogleAccounts(Path dataFile) throws IOException {
        final String json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            final JsonObject account = element.getAsJsonObject();
            accounts.put(account.get("email").getAsString().toLowerCase(Locale.ROOT), account);
        }
    }

    void addRoutes(StandInServer server) {
        server.route("POST", "/oauth2\\.example/token", this::token);
    }

    /** The grant of an "Authorization: Bearer <token>" header, or null when the token was not issued here. */
    Grant grant(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(authorization.substring("Bearer ".length()).trim());
    }

    /** The accounts' channels: id to channel. */
    Map<String, JsonObject> channels() {
        final Map<String, JsonObject> channels = new HashMap<>();
        for (JsonObject account : accounts.values()) {
            final JsonObject channel = account.getAsJsonObject("channel");
            channels.put(channel.get("id").getAsString(), channel);
        }
        return channels;
    }

    private void token(Exchange exchange) throws IOException {
        final Map<String, String> form = exchange.form();
        final String email = form.get("account");
        final String scope = form.get("scope");
        final JsonObject account = email == null ? null : accounts.get(email.toLowerCase(Locale.ROOT));
        if (account == null) {
            exchange.sendJson(400, error("invalid_grant", "Unknown Google account: " + email));
            return;
        }
        if (scope == null || scope.trim().isEmpty()) {
            exchange.sendJson(400, error("invalid_scope", "No scope requested"));
            return;
        }
        final Set<String> scopes = new LinkedHashSet<>(Arrays.asList(scope.trim().split("\\s+")));
        final byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        final StringBuilder token = new StringBuilder("ya29.");
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), new Grant(account, Collections.unmodifiableSet(scopes)));

        final JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token.toString());
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", 3600);
        answer.addProperty("scope", String.join(" ", scopes));
        exchange.sendJson(200, answer.toString());
    }

    private static String error(String error, String description) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return answer.toString();
    }
}
