/*
 * Stand-in server (see StandInServer): the forced-update file of
 * https://learning.example/ApplicationsMobiles/MiseAJourForcee/update_applications.json.
 * The data file lists the apps (name, platform, update_current_version_code, update_text) and the
 * update type; setType overrides that type. NONE leaves the Android entries out, RECOMMENDED and
 * REQUIRED set their update_required to false or true.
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

public class UpdateApplications {

    public enum Type {
        NONE,
        RECOMMENDED,
        REQUIRED
    }

    private final Path dataFile;
    private volatile Type type;

    UpdateApplications(Path dataFile) {
        this.dataFile = dataFile;
    }

    void addRoutes(StandInServer server) {
        server.route("GET", "/learning\\.example/ApplicationsMobiles/MiseAJourForcee/update_applications\\.json", this::list);
    }

    /** null goes back to the data file's update_type. */
    public void setType(Type type) {
        this.type = type;
    }

    private void list(Exchange exchange) throws IOException {
        final JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        final Type answered = type != null ? type : Type.valueOf(data.get("update_type").getAsString());

        final JsonArray applications = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("applications")) {
            final JsonObject application = element.getAsJsonObject().deepCopy();
            if ("android".equals(application.get("platform").getAsString())) {
                if (answered == Type.NONE) {
                    continue;
                }
                application.addProperty("update_required", answered == Type.REQUIRED);
            }
            applications.add(application);
        }
        exchange.sendJson(200, applications.toString());
    }
}
