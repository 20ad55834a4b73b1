/*
 * Stand-in server (see StandInServer): the content-report API of com.garrino.reportmanager
 * (https://report.example/). Its paths start with "/" in IServiceReport, so Retrofit asks them at
 * the server's root, without the host segment: GET /reasons/public-list?locale= lists the reasons
 * of stubs/server/data/report_reasons.json in that language (French when the language is not
 * there); POST /reports checks a report (client, contentType quiz or lesson, contentId, a known
 * reasonSlug, a positive questionNumber for a quiz) and keeps it; GET /reports lists the reports
 * kept, oldest first.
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
import java.util.Locale;

public class Reports {

    private final JsonObject reasons;
    private final JsonArray reports = new JsonArray();

    Reports(Path reasonsFile) throws IOException {
        reasons = JsonParser.parseString(new String(Files.readAllBytes(reasonsFile), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void addRoutes(StandInServer server) {
        server.route("GET", "/reasons/public-list", this::reasons);
        server.route("POST", "/reports", this::report);
        server.route("GET", "/reports", this::list);
    }

    private void reasons(Exchange exchange) throws IOException {
        final String locale = exchange.query("locale");
        if (locale == null || locale.isEmpty()) {
            exchange.sendText(400, "locale is required");
            return;
        }
        final String language = locale.split("[-_]")[0].toLowerCase(Locale.ROOT);
        exchange.sendJson(200, reasons.get(reasons.has(language) ? language : "fr").toString());
    }

    private boolean isReason(String slug) {
        for (String language : reasons.keySet()) {
            for (JsonElement reason : reasons.getAsJsonArray(language)) {
                if (reason.getAsJsonObject().get("slug").getAsString().equals(slug)) return true;
            }
        }
        return false;
    }

    private static String text(JsonObject report, String name) {
        final JsonElement value = report.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void report(Exchange exchange) throws IOException {
        final JsonObject report;
        try {
            report = JsonParser.parseString(exchange.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            exchange.sendText(400, "a JSON report is required");
            return;
        }
        final String contentType = text(report, "contentType");
        final String questionNumber = text(report, "questionNumber");
        String error = null;
        if (text(report, "client") == null || text(report, "contentId") == null) {
            error = "client and contentId are required";
        } else if (!"quiz".equals(contentType) && !"lesson".equals(contentType)) {
            error = "contentType must be quiz or lesson";
        } else if (!isReason(text(report, "reasonSlug"))) {
            error = "unknown reasonSlug: " + text(report, "reasonSlug");
        } else if ("quiz".equals(contentType) && (questionNumber == null || Integer.parseInt(questionNumber) <= 0)) {
            error = "a quiz report needs a positive questionNumber";
        }
        if (error != null) {
            exchange.sendText(400, error);
            return;
        }
        synchronized (reports) {
            report.addProperty("id", reports.size() + 1);
            reports.add(report);
        }
        exchange.sendJson(201, report.toString());
    }

    private void list(Exchange exchange) throws IOException {
        synchronized (reports) {
            exchange.sendJson(200, reports.toString());
        }
    }
}
