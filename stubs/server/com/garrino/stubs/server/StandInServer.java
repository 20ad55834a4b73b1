/*
 * Stand-in server: one small working replacement, on a loopback port, for the servers the app calls
 * (none of them is reached). The app is pointed at it by the system property garrino.server
 * (com.garrino.examen.utils.ServerUrl): a URL keeps its path and its host becomes the first path
 * segment, e.g. https://learning.example/ApplicationsMobiles/... is asked here as
 * /learning.example/ApplicationsMobiles/... Each service is one class that adds its routes.
 */
package com.garrino.stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** Data files of the stand-in server, relative to the project's folder. */
    public static final Path DATA = Paths.get("stubs", "server", "data");
    /** The content database as SQL text (see src/main/sql/README.md). */
    public static final Path SQL = Paths.get("src", "main", "sql");

    /** Answers one request; the path's regex groups are in the exchange. */
    public interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final UpdateApplications updateApplications;
    private HttpServer httpServer;
    private ExecutorService executor;

    public StandInServer() throws IOException {
        updateApplications = new UpdateApplications(DATA.resolve("update_applications.json"));
        updateApplications.addRoutes(this);
        new ContentDatabases(SQL).addRoutes(this);
        new Medias(DATA.resolve("media")).addRoutes(this);
        new Reports(DATA.resolve("report_reasons.json")).addRoutes(this);
        new Keycloak().addRoutes(this);
        new UserProfiles(new Schools(DATA.resolve("schools.json")).addRoutes(this),
                new Situation(DATA.resolve("situation_constraints.json")).addRoutes(this)).addRoutes(this);
        new Premium(DATA.resolve("cgu.html")).addRoutes(this);
        final GoogleAccounts googleAccounts = new GoogleAccounts(DATA.resolve("youtube/accounts.json"));
        googleAccounts.addRoutes(this);
        new YoutubeProxy(DATA.resolve("youtube/channel.json"), googleAccounts).addRoutes(this);
        new AccessApi(DATA.resolve("kit")).addRoutes(this);
        new PastPaperFiles(DATA.resolve("kit")).addRoutes(this);
        new KitFiles(DATA.resolve("kit")).addRoutes(this);
    }

    /**
     * Adds a route: method and a regex over the whole path, host segment included, e.g.
     * route("GET", "/assets\\.example/databases/(\\d+)", handler). The first route that matches
     * answers.
     */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** Starts on a free loopback port and returns the base URL, e.g. "http://127.0.0.1:41234/". */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        httpServer.setExecutor(executor);
        httpServer.createContext("/", exchange -> {
            try {
                dispatch(new Exchange(exchange));
            } catch (RuntimeException | IOException e) {
                new Exchange(exchange).sendText(500, e.toString());
            } finally {
                exchange.close();
            }
        });
        httpServer.start();
        return getBaseUrl();
    }

    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (httpServer != null) {
            httpServer.stop(0);
            executor.shutdownNow();
            httpServer = null;
        }
    }

    /** The update_applications.json answer: NONE, RECOMMENDED or REQUIRED for the Android apps. */
    public void setUpdateType(UpdateApplications.Type type) {
        updateApplications.setType(type);
    }

    private void dispatch(Exchange exchange) throws IOException {
        boolean pathKnown = false;
        for (Route route : routes) {
            final Matcher matcher = route.path.matcher(exchange.getPath());
            if (matcher.matches()) {
                pathKnown = true;
                if (route.method.equals(exchange.getMethod())) {
                    exchange.setMatcher(matcher);
                    route.handler.handle(exchange);
                    return;
                }
            }
        }
        exchange.sendText(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "Not found: ") + exchange.getPath());
    }

    /** Start command: java ... com.garrino.stubs.server.StandInServer [port], run from the project's folder. */
    public static void main(String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final String baseUrl = new StandInServer().start(port);
        System.out.println("Stand-in server on " + baseUrl + " (run the app with -Dgarrino.server=" + baseUrl + ")");
    }
}
