/*
 * Server stand-in, exercise endpoints of the course tab (not the real server): how many people took
 * part, counted from the game starts the app reported (StubServer.State.gameStarts). A person is a
 * userName, or the phone's mobileIMEI when the name is empty. pelvicmuscle counts everyone who started
 * a game, pressure those who played in personal mode ("2"), explosive those in competitive mode ("1").
 */
package com.galledex.kegeler.stub.server;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeviceEndpoints {

    public static void register(final StubServer server) {
        server.handle("/exercise/getExercisePeopleNum/", exchange -> {
            StubServer.sendJson(exchange, new JSONObject().put("reCode", 1).put("arrayData", new JSONObject()
                    .put("pelvicmuscle", people(server.state, null))
                    .put("pressure", people(server.state, "2"))
                    .put("explosive", people(server.state, "1"))));
        });
    }

    /** Distinct people among the game starts of the mode (null: of every mode). */
    static int people(StubServer.State state, String mode) {
        Set<String> people = new HashSet<>();
        for (Map<String, String> start : state.gameStarts) {
            if (mode == null || mode.equals(start.get("mode"))) {
                String name = start.get("userName");
                people.add(name == null || name.isEmpty() ? "imei:" + start.get("mobileIMEI") : name);
            }
        }
        return people.size();
    }
}
