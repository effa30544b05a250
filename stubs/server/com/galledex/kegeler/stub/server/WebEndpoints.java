/*
 * Server stand-in, web-area endpoints (not the real server): the top-10 ranking, where a user's
 * score is the number of game starts the app reported for that user name, times 10000 (the scale
 * the app divides by). The app reports no other score: the games hand no result back, the
 * assessment's upload is never called and the course upload carries levels only. And the board's
 * posts under /bbs/ (listed by board and category, newest first; a new post needs the token of a
 * logged-in account, whose name becomes its author).
 */
package com.galledex.kegeler.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebEndpoints {

    public static void register(final StubServer server) {
        final List<JSONObject> posts = new CopyOnWriteArrayList<>();

        server.handle("/exercise/getScoreRank10/", exchange -> {
            Map<String, Integer> counts = new TreeMap<>();
            for (Map<String, String> start : server.state.gameStarts) {
                String name = start.get("userName");
                if (!isBlank(name)) {
                    counts.merge(name, 1, Integer::sum);
                }
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray top = new JSONArray();
            for (Map.Entry<String, Integer> entry : ranked.subList(0, Math.min(10, ranked.size()))) {
                top.put(new JSONObject().put("name", entry.getKey()).put("score", entry.getValue() * 10000));
            }
            StubServer.sendJson(exchange, new JSONObject().put("reCode", 1).put("retMessage", "ok").put("arrayData", top));
        });

        server.handle("/bbs/getpostlist/", exchange -> {
            Map<String, String> form = StubServer.form(exchange);
            JSONArray list = new JSONArray();
            for (int i = posts.size() - 1; i >= 0; i--) {
                JSONObject post = posts.get(i);
                if (post.getString("bid").equals(form.get("bid")) && post.getString("category").equals(form.get("category"))) {
                    list.put(post);
                }
            }
            StubServer.sendJson(exchange, new JSONObject().put("code", 0).put("posts", list));
        });

        server.handle("/bbs/addpost/", exchange -> {
            Map<String, String> form = StubServer.form(exchange);
            String author = accountOf(server, form.get("token"));
            JSONObject answer = new JSONObject();
            if (author == null) {
                answer.put("code", 6).put("msg", "Please log in first");
            } else if (isBlank(form.get("bid")) || isBlank(form.get("title")) || isBlank(form.get("content"))) {
                answer.put("code", 7).put("msg", "A post needs a board, a title and a text");
            } else {
                posts.add(new JSONObject().put("bid", form.get("bid")).put("category", String.valueOf(form.get("category")))
                        .put("title", form.get("title")).put("content", form.get("content")).put("author", author)
                        .put("time", System.currentTimeMillis()));
                answer.put("code", 0);
            }
            StubServer.sendJson(exchange, answer);
        });
    }

    /** The name of the account that holds the token, or null. */
    private static String accountOf(StubServer server, String token) {
        for (Map.Entry<String, Map<String, String>> account : server.state.accounts.entrySet()) {
            if (token != null && !token.isEmpty() && token.equals(account.getValue().get("token"))) {
                return account.getKey();
            }
        }
        return null;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
