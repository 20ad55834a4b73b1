/*
 * Stand-in server (see StandInServer): the exam-kit files.
 * - https://learning.example/Bac/DatesduBac/dates_{exam}.json (ExamDateService): the file
 *   stubs/server/data/kit/dates_{exam}.json. Its image URLs name a host this server stands in for,
 *   so they are sent as this server's own address (the host becomes the first path segment, as
 *   com.garrino.examen.utils.ServerUrl does for the app), and the images are served from the same
 *   folder (https://learning.example/Bac/DatesduBac/{name}.png).
 * - https://files.example/Bac/SujetsProbables/2018/Sujets_Probables_{level}.json
 *   (ServiceLikelySubject; level TS, 1G or SECONDE): the file of that name in the same folder.
 * An unknown file gives 404.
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

public class KitFiles {

    private final Path folder;

    KitFiles(Path folder) {
        this.folder = folder;
    }

    void addRoutes(StandInServer server) {
        server.route("GET", "/learning\\.example/Bac/DatesduBac/(dates_[\\w-]+\\.json)", this::examDates);
        server.route("GET", "/learning\\.example/Bac/DatesduBac/([\\w-]+\\.png)", this::image);
        server.route("GET", "/files\\.example/Bac/SujetsProbables/2018/(Sujets_Probables_\\w+\\.json)", this::likelySubjects);
    }

    private void examDates(Exchange exchange) throws IOException {
        final Path file = folder.resolve(exchange.group(1));
        if (!Files.isRegularFile(file)) {
            exchange.sendText(404, "No file " + exchange.group(1));
            return;
        }
        final JsonArray examDates = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement element : examDates) {
            final JsonObject examDate = element.getAsJsonObject();
            if (examDate.has("image")) {
                examDate.addProperty("image", ownAddress(exchange, examDate.get("image").getAsString()));
            }
        }
        exchange.sendJson(200, examDates.toString());
    }

    private void image(Exchange exchange) throws IOException {
        sendFile(exchange, "image/png");
    }

    private void likelySubjects(Exchange exchange) throws IOException {
        sendFile(exchange, "application/json; charset=utf-8");
    }

    private void sendFile(Exchange exchange, String contentType) throws IOException {
        final Path file = folder.resolve(exchange.group(1));
        if (Files.isRegularFile(file)) {
            exchange.send(200, contentType, Files.readAllBytes(file));
        } else {
            exchange.sendText(404, "No file " + exchange.group(1));
        }
    }

    /** "https://learning.example/x.png" asked through 127.0.0.1:1234 gives "http://127.0.0.1:1234/learning.example/x.png". */
    private static String ownAddress(Exchange exchange, String url) {
        final int schemeEnd = url.indexOf("://");
        return schemeEnd == -1 ? url : "http://" + exchange.header("Host") + "/" + url.substring(schemeEnd + 3);
    }
}
