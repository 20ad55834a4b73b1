/*
 * Stand-in server (see StandInServer): the past-paper files of the CDN at
 * https://cdn.example/prod/files/{okulus id} (ServicePastPaperDownload). The document of
 * stubs/server/data/kit/documents.json whose media has that okulus id names its file ("file") in
 * stubs/server/data/kit/pdf/; that file is sent as application/pdf. An unknown id gives 404.
 */
package com.garrino.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class PastPaperFiles {

    private final Path documentsFile;
    private final Path folder;

    PastPaperFiles(Path kitFolder) {
        this.documentsFile = kitFolder.resolve("documents.json");
        this.folder = kitFolder.resolve("pdf");
    }

    void addRoutes(StandInServer server) {
        server.route("GET", "/cdn\\.example/prod/files/([^/]+)", this::file);
    }

    private void file(Exchange exchange) throws IOException {
        final String okulusId = exchange.group(1);
        for (JsonElement element : AccessApi.read(documentsFile)) {
            final JsonObject document = element.getAsJsonObject();
            if (okulusId.equals(document.getAsJsonObject("media").get("okulusId").getAsString())) {
                final Path file = folder.resolve(document.get("file").getAsString());
                exchange.send(200, "application/pdf", Files.readAllBytes(file));
                return;
            }
        }
        exchange.sendText(404, "No file " + okulusId);
    }
}
