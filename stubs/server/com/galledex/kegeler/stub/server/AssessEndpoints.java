/*
 * Server stand-in, assessment and exercise-record endpoints under /exercise/ (not the real server):
 * per user name, the best assessment results uploaded (upPelvicMuscle) answered as maxima
 * (getMaxPelvicMuscle), the course levels uploaded (upMySchool) answered by getMySchoolState, and
 * the record chart: the user's reported game starts counted per day, or per month over longer ranges.
 */
package com.galledex.kegeler.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class AssessEndpoints {

    public static void register(final StubServer server) {
        final Map<String, JSONObject> maxima = new ConcurrentHashMap<>();
        final Map<String, Map<Integer, Integer>> schools = new ConcurrentHashMap<>();

        server.handle("/exercise/upPelvicMuscle", exchange -> {
            JSONObject sent = StubServer.jsonData(exchange);
            JSONObject best = maxima.computeIfAbsent(sent.optString("userName"), name -> new JSONObject());
            synchronized (best) {
                best.put("maxPressure", Math.max(best.optInt("maxPressure"), sent.optInt("maxPressure")));
                best.put("maxExplosive", Math.max(best.optInt("maxExplosive"), sent.optInt("maxExplosive")));
                best.put("maxContinueTime", Math.max(best.optInt("maxContinueTime"), sent.optInt("continueTime")));
            }
            StubServer.sendJson(exchange, new JSONObject().put("reCode", 1).put("retMessage", "saved"));
        });

        server.handle("/exercise/getMaxPelvicMuscle", exchange -> {
            JSONObject best = maxima.get(StubServer.jsonData(exchange).optString("userName"));
            StubServer.sendJson(exchange, best == null
                    ? new JSONObject().put("reCode", 0).put("retMessage", "no assessment uploaded")
                    : new JSONObject().put("reCode", 1).put("arrayData", best));
        });

        server.handle("/exercise/upMySchool/", exchange -> {
            JSONObject sent = StubServer.jsonData(exchange);
            Map<Integer, Integer> levels = schools.computeIfAbsent(sent.optString("userName"), name -> new TreeMap<>());
            JSONArray array = sent.optJSONArray("arrayData");
            for (int i = 0; array != null && i < array.length(); i++) {
                levels.put(array.getJSONObject(i).getInt("type"), array.getJSONObject(i).getInt("level"));
            }
            System.out.println("stub server: courses of " + sent.optString("userName") + " " + levels);
            StubServer.sendJson(exchange, new JSONObject().put("reCode", 1).put("retMessage", "saved"));
        });

        server.handle("/exercise/getMySchoolState/", exchange -> {
            JSONArray array = new JSONArray();
            Map<Integer, Integer> levels = schools.get(StubServer.jsonData(exchange).optString("userName"));
            if (levels != null) {
                for (Map.Entry<Integer, Integer> level : levels.entrySet()) {
                    array.put(new JSONObject().put("type", level.getKey()).put("level", level.getValue()));
                }
            }
            StubServer.sendJson(exchange, new JSONObject().put("reCode", 1).put("arrayData", array));
        });

        server.handle("/exercise/getExerciseRecord/", exchange -> {
            JSONObject sent = StubServer.jsonData(exchange);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d", Locale.US);
            Calendar from = Calendar.getInstance();
            from.setTime(day.parse(sent.getString("startDate")));
            Calendar to = Calendar.getInstance();
            to.setTime(day.parse(sent.getString("endDate")));
            boolean byMonth = to.getTimeInMillis() - from.getTimeInMillis() > 31L * 24 * 3600 * 1000;
            SimpleDateFormat bucket = new SimpleDateFormat(byMonth ? "yyyy-MM" : "yyyy-MM-dd", Locale.US);
            Map<String, Integer> counts = new TreeMap<>();
            for (Calendar c = (Calendar) from.clone(); !c.after(to); c.add(byMonth ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1)) {
                counts.put(bucket.format(c.getTime()), 0);
            }
            for (Map<String, String> start : server.state.gameStarts) {
                String key = bucket.format(Long.parseLong(start.get("time")));
                if (sent.optString("userName").equals(start.get("userName")) && counts.containsKey(key)) {
                    counts.put(key, counts.get(key) + 1);
                }
            }
            JSONArray array = new JSONArray();
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                array.put(new JSONObject().put("date", count.getKey()).put("count", count.getValue()));
            }
            StubServer.sendJson(exchange, new JSONObject().put("reCode", 1).put("arrayData", array));
        });
    }
}
