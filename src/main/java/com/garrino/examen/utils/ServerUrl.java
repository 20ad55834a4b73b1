package com.garrino.examen.utils;

/**
 * The one place that reads the server setting. When the Java system property SERVER_PROPERTY is
 * set (e.g. "http://127.0.0.1:8080/"), a server URL keeps its path and its host becomes the first
 * path segment under that server:
 * "https://api.example/users/" gives "http://127.0.0.1:8080/api.example/users/".
 * Unset or empty, every URL stays as written in the code.
 */
public class ServerUrl {

    public static final String SERVER_PROPERTY = "garrino.server";

    private ServerUrl() {
        throw new IllegalStateException("Utility class");
    }

    public static String of(String url) {
        final String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Everything after the scheme: host first, then the path.
        final int schemeEnd = url.indexOf("://");
        final String hostAndPath = schemeEnd == -1 ? url : url.substring(schemeEnd + 3);
        return (server.endsWith("/") ? server : server + "/") + hostAndPath;
    }
}
