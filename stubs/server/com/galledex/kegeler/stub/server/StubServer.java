/*
 * Stand-in for the app's account and exercise server (not the real server): a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) with in-memory state. Each area adds its endpoints in its own
 * <Area>Endpoints class, registered below. Tests start it in-process; main runs it alone.
 */
package com.galledex.kegeler.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String PROPERTY = "kegeler.server";

    /** In-memory state shared by the endpoints of every area (thread-safe collections). */
    public static class State {
        /** accounts keyed by phone number or e-mail: field name to value (password digest, token, ...) */
        public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
        /** game starts reported by the app, in order: userName, token, mobileIMEI, mode */
        public final List<Map<String, String>> gameStarts = new CopyOnWriteArrayList<>();
        /** the version that checkVersion offers and whether the update is forced (from version.json) */
        public volatile String version;
        public volatile int isup;

        /** how many game starts were reported for a mode ("1" competitive, "2" personal, ...) */
        public int gameStartCount(String mode) {
            int n = 0;
            for (Map<String, String> start : gameStarts) {
                if (mode.equals(start.get("mode"))) {
                    n++;
                }
            }
            return n;
        }
    }

    public final State state = new State();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        // ENDPOINTS: one line per area
        CoreEndpoints.register(this);
        AccountEndpoints.register(this);
        AssessEndpoints.register(this);
        WebEndpoints.register(this);
        DeviceEndpoints.register(this);
    }

    /** Starts a server on the port (0 = a free one) and points the app's server setting at it. */
    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            System.setProperty(PROPERTY, stub.baseUrl());
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (baseUrl().equals(System.getProperty(PROPERTY))) {
            System.clearProperty(PROPERTY);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** One endpoint: reads the request and answers it. */
    public interface Endpoint {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** Adds an endpoint; one that fails answers 500 and its error goes to the log. */
    public void handle(String path, final Endpoint endpoint) {
        server.createContext(path, exchange -> {
            try {
                endpoint.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    /** The form fields of a request: the query string and an x-www-form-urlencoded body (read once). */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), fields);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
        }
        return fields;
    }

    /** The JSON object the app sends in form field jsonData (empty when there is none). */
    public static JSONObject jsonData(HttpExchange exchange) throws Exception {
        String text = form(exchange).get("jsonData");
        return text == null || text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static void parse(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void sendJson(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers status and body; a null body sends none. */
    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** A data file of stubs/server-data (on the class path). */
    public static byte[] resource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException("missing data file " + name);
        }
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Runs the server alone on the port given (default 8080) until killed. */
    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server listening at " + stub.baseUrl());
    }
}
