/*
 * Server stand-in, core endpoints (not the real server): the version check with the version from
 * stubs/server-data/version.json, the APK download it names (a placeholder file, resumable with
 * Range), and the game-start reports of util.EventReporter, counted per mode in the state.
 */
package com.galledex.kegeler.stub.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoreEndpoints {
    static final String APK = "kegeler-apk-placeholder.bin";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    public static void register(final StubServer server) {
        final StubServer.State state = server.state;
        try {
            JSONObject version = new JSONObject(new String(StubServer.resource("version.json"), StandardCharsets.UTF_8));
            state.version = version.getString("version");
            state.isup = version.getInt("isup");
        } catch (Exception e) {
            throw new IllegalStateException("version.json: " + e, e);
        }

        server.handle("/exercise/checkVersion/", exchange -> {
            JSONObject sent = StubServer.jsonData(exchange);
            JSONObject answer = new JSONObject();
            if (!"kegeler".equals(sent.optString("productName"))) {
                answer.put("reCode", 0).put("message", "unknown product");
            } else {
                String version = state.version;
                answer.put("reCode", 1).put("arrayData", new JSONObject()
                        .put("version", version)
                        .put("isup", state.isup)
                        .put("downloadPath", server.baseUrl() + "/download/" + apkName(version)));
            }
            StubServer.sendJson(exchange, answer);
        });

        server.handle("/download/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/download/" + apkName(state.version))) {
                StubServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] apk = StubServer.resource(APK);
            String type = "application/vnd.android.package-archive";
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher m = RANGE.matcher(range == null ? "" : range.trim());
            if (!m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
                StubServer.send(exchange, 200, type, apk);
                return;
            }
            int from, to = apk.length - 1;
            if (m.group(1).isEmpty()) {          // bytes=-N: the last N bytes
                from = Math.max(0, apk.length - Integer.parseInt(m.group(2)));
            } else {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) {
                    to = Math.min(to, Integer.parseInt(m.group(2)));
                }
            }
            if (from >= apk.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                StubServer.send(exchange, 416, "text/plain", null);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            StubServer.send(exchange, 206, type, Arrays.copyOfRange(apk, from, to + 1));
        });

        server.handle("/exercise/reportGameStart/", exchange -> {
            JSONObject sent = StubServer.jsonData(exchange);
            JSONObject answer = new JSONObject();
            String mode = sent.optString("mode");
            if (mode.isEmpty()) {
                answer.put("reCode", 0).put("message", "mode missing");
            } else {
                Map<String, String> start = new HashMap<>();
                for (String field : new String[] {"userName", "token", "mobileIMEI", "mode"}) {
                    start.put(field, sent.optString(field));
                }
                start.put("time", String.valueOf(System.currentTimeMillis()));
                state.gameStarts.add(start);
                System.out.println("stub server: game start " + start);
                answer.put("reCode", 1).put("arrayData", new JSONObject()
                        .put("mode", mode).put("count", state.gameStartCount(mode)));
            }
            StubServer.sendJson(exchange, answer);
        });
    }

    static String apkName(String version) {
        return "kegeler-" + version + ".apk";
    }
}
