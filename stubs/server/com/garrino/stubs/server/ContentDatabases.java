/*
 * Stand-in server (see StandInServer): the content database of each level, the file that
 * com.garrino.asset.manager.AssetManager.downloadDatabase fetches from
 * https://assets.example/databases/{level id}. At start, one SQLite file per level is built from
 * the SQL text in src/main/sql (content-schema.sql, then content-{level id}.sql, read as
 * src/main/sql/README.md says). The answer carries an ETag; If-None-Match with it gives 304.
 */
package com.garrino.stubs.server;

import org.sqlite.JDBC;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentDatabases {

    private static final Pattern LEVEL_FILE = Pattern.compile("content-(\\d+)\\.sql");

    /** Level id to the SQLite file's bytes. */
    private final Map<String, byte[]> databases = new HashMap<>();
    private final Map<String, String> etags = new HashMap<>();

    ContentDatabases(Path sqlFolder) throws IOException {
        final String schema = read(sqlFolder.resolve("content-schema.sql"));
        try (DirectoryStream<Path> files = Files.newDirectoryStream(sqlFolder, "content-*.sql")) {
            for (Path file : files) {
                final Matcher matcher = LEVEL_FILE.matcher(file.getFileName().toString());
                if (matcher.matches()) {
                    final byte[] database = build(schema + "\n" + read(file));
                    databases.put(matcher.group(1), database);
                    etags.put(matcher.group(1), "\"" + sha256(database) + "\"");
                }
            }
        }
    }

    void addRoutes(StandInServer server) {
        server.route("GET", "/assets\\.example/databases/(\\d+)", this::database);
    }

    private void database(Exchange exchange) throws IOException {
        final String levelId = exchange.group(1);
        final byte[] database = databases.get(levelId);
        if (database == null) {
            exchange.sendText(404, "No content database for level " + levelId);
            return;
        }
        final String etag = etags.get(levelId);
        exchange.setHeader("ETag", etag);
        if (etag.equals(exchange.header("If-None-Match"))) {
            exchange.send(304, null, null);
        } else {
            exchange.send(200, "application/vnd.sqlite3", database);
        }
    }

    /** Runs the SQL into a new SQLite file and returns the file's bytes. */
    private static byte[] build(String sql) throws IOException {
        final Path file = Files.createTempFile("stand-in-content-", ".db");
        try {
            // The driver is used directly, not through DriverManager, so it works from any class loader.
            try (Connection connection = new JDBC().connect(JDBC.PREFIX + file, new Properties());
                 Statement statement = connection.createStatement()) {
                connection.setAutoCommit(false);
                for (String piece : withoutComments(sql).split(";")) {
                    if (!piece.trim().isEmpty()) {
                        statement.execute(piece.trim());
                    }
                }
                connection.commit();
            } catch (SQLException e) {
                throw new IOException("Building a content database failed", e);
            }
            return Files.readAllBytes(file);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    private static String withoutComments(String sql) {
        final StringBuilder kept = new StringBuilder();
        for (String line : sql.split("\n")) {
            if (!line.startsWith("--")) {
                kept.append(line).append('\n');
            }
        }
        return kept.toString();
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static String sha256(byte[] bytes) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
