/*
 * Stand-in server (see StandInServer): one request and its answer, a thin layer over the JDK's
 * HttpExchange.
 */
package com.garrino.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Wraps one JDK HttpExchange per request. The query string is parsed once, in the constructor: a
 * repeated name keeps its last value, and a name without "=" maps to "". The router must call
 * setMatcher before a handler calls group. body and form both read the request stream, so only one
 * of them can be used per request. send with an empty or null body passes length -1, so no body is
 * sent.
 */
public class Exchange {

    private final HttpExchange exchange;
    private final Map<String, String> query = new HashMap<>();
    private Matcher matcher;

    Exchange(HttpExchange exchange) {
        this.exchange = exchange;
        final String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parse(rawQuery, query);
        }
    }

    /** name=value pairs joined by "&", URL-encoded, as in a query or a form body. */
    private static void parse(String pairs, Map<String, String> into) {
        for (String pair : pairs.split("&")) {
            final int equals = pair.indexOf('=');
            if (equals > 0) {
                into.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            } else if (!pair.isEmpty()) {
                into.put(decode(pair), "");
            }
        }
    }

    void setMatcher(Matcher matcher) {
        this.matcher = matcher;
    }

    public String getMethod() {
        return exchange.getRequestMethod();
    }

    /** The decoded path, host segment included. */
    public String getPath() {
        return exchange.getRequestURI().getPath();
    }

    /** Group n of the route's path regex. */
    public String group(int n) {
        return matcher.group(n);
    }

    /** A query parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The request body as UTF-8 text. */
    public String body() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream input = exchange.getRequestBody()) {
            final byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The fields of a form body (application/x-www-form-urlencoded). */
    public Map<String, String> form() throws IOException {
        final Map<String, String> form = new HashMap<>();
        parse(body(), form);
        return form;
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            setHeader("Content-Type", contentType);
        }
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    public void sendText(int status, String text) throws IOException {
        send(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void sendJson(int status, String json) throws IOException {
        send(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
