/*
 * Stand-in server (see StandInServer): the media files of the content, by okulus id, at
 * https://assets.example/medias/{okulus id}[?width=&height=] (built by
 * com.garrino.asset.manager.AssetManager.getUrl). The files are stubs/server/data/media/{okulus id}.{ext}.
 * An image is scaled down to fit the width and height asked (never up) and sent as PNG; other
 * files are sent as they are.
 */
package com.garrino.stubs.server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class Medias {

    private static final Map<String, String> CONTENT_TYPES = new HashMap<>();

    static {
        CONTENT_TYPES.put("png", "image/png");
        CONTENT_TYPES.put("jpg", "image/jpeg");
        CONTENT_TYPES.put("mp3", "audio/mpeg");
    }

    private final Path folder;

    Medias(Path folder) {
        this.folder = folder;
    }

    void addRoutes(StandInServer server) {
        server.route("GET", "/assets\\.example/medias/([^/]+)", this::media);
    }

    private void media(Exchange exchange) throws IOException {
        final String id = exchange.group(1);
        final Path file = find(id);
        if (file == null) {
            exchange.sendText(404, "No media " + id);
            return;
        }
        final String name = file.getFileName().toString();
        final String extension = name.substring(name.lastIndexOf('.') + 1);
        final byte[] bytes = Files.readAllBytes(file);

        final int width = number(exchange.query("width"));
        final int height = number(exchange.query("height"));
        final BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image != null && (width > 0 || height > 0)) {
            exchange.send(200, "image/png", scaled(image, width, height));
        } else {
            exchange.send(200, CONTENT_TYPES.getOrDefault(extension, "application/octet-stream"), bytes);
        }
    }

    /** The file whose name without extension is the id, or null. */
    private Path find(String id) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "*.*")) {
            for (Path file : files) {
                final String name = file.getFileName().toString();
                if (name.substring(0, name.lastIndexOf('.')).equals(id)) {
                    return file;
                }
            }
        }
        return null;
    }

    private static byte[] scaled(BufferedImage image, int width, int height) throws IOException {
        double scale = 1;
        if (width > 0) {
            scale = Math.min(scale, (double) width / image.getWidth());
        }
        if (height > 0) {
            scale = Math.min(scale, (double) height / image.getHeight());
        }
        final int newWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
        final int newHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));
        final BufferedImage result = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = result.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, newWidth, newHeight, null);
        graphics.dispose();
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(result, "png", output);
        return output.toByteArray();
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
