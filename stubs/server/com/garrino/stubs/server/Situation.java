/*
 * Stand-in server (see StandInServer): https://api.example/situation/constraints, the domains of
 * study and their sectors that a profile may name, from data/situation_constraints.json.
 */
package com.garrino.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Situation {

    private final JsonObject constraints;

    Situation(Path dataFile) throws IOException {
        constraints = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    Situation addRoutes(StandInServer server) {
        server.route("GET", "/api\\.example/situation/constraints", exchange -> exchange.sendJson(200, constraints.toString()));
        return this;
    }

    /** The domain with that id, or null. */
    JsonObject domain(String domainId) {
        for (JsonElement domain : constraints.getAsJsonArray("domains")) {
            if (domain.getAsJsonObject().get("id").getAsString().equals(domainId)) {
                return domain.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the domain lists that sector. */
    static boolean hasSector(JsonObject domain, String sectorId) {
        for (JsonElement sector : domain.getAsJsonArray("sectors")) {
            if (sector.getAsJsonObject().get("id").getAsString().equals(sectorId)) {
                return true;
            }
        }
        return false;
    }
}
