/*
 * Stand-in server (see StandInServer): what the premium screens read. The general conditions page
 * (https://public.example/cgu/cgu.html, from stubs/server/data/cgu.html) and the receipt check of
 * Play purchases (POST https://service.example/android/validate), which refuses every receipt: a
 * signed-in caller gets an empty list of validated purchases, any other a 401. No paid role is
 * ever granted here.
 */
package com.garrino.stubs.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Premium {

    private final Path generalConditions;

    Premium(Path generalConditions) {
        this.generalConditions = generalConditions;
    }

    void addRoutes(StandInServer server) {
        server.route("GET", "/public\\.example/cgu/cgu\\.html", exchange ->
                exchange.send(200, "text/html; charset=utf-8", Files.readAllBytes(generalConditions)));
        server.route("POST", "/service\\.example/android/validate", exchange -> {
            String authorization = exchange.header("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ")) {
                exchange.sendJson(401, "{\"error\":\"not signed in\"}");
            } else {
                exchange.sendJson(200, "[]");
            }
        });
    }
}
