/*
 * Server stand-in, account endpoints under /bbs/ (not the real server): accounts keyed by phone or
 * e-mail with the password digests the app sends, tokens issued at login and registration, SMS and
 * e-mail codes generated per request and "sent" by printing them to System.out (it stands for the
 * SMS and mail gateways), captcha images whose text it keeps by key_id, and notices from
 * stubs/server-data/notices.json.
 */
package com.galledex.kegeler.stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AccountEndpoints {
    /** Seven-segment masks of the digits 0-9 (bit 0 top, clockwise, bit 6 middle). */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    /** Each segment as x, y, width, height in a 16 x 28 cell. */
    private static final int[][] SEGMENTS = {{0, 0, 16, 3}, {13, 0, 3, 14}, {13, 14, 3, 14}, {0, 25, 16, 3},
            {0, 14, 3, 14}, {0, 0, 3, 14}, {0, 13, 16, 3}};

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** codes sent: "reg:" or "pwd:" and the account, to the code; captcha texts by key_id */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();

    private AccountEndpoints(StubServer server) {
        this.server = server;
    }

    public static void register(StubServer server) {
        final AccountEndpoints accounts = new AccountEndpoints(server);
        for (String verb : new String[] {"login", "shoplogin", "cartlogin"}) {
            server.handle("/bbs/" + verb, exchange -> StubServer.sendJson(exchange, accounts.login(StubServer.form(exchange))));
        }
        server.handle("/bbs/regcode", exchange -> StubServer.sendJson(exchange, accounts.sendCode("reg:", StubServer.form(exchange))));
        server.handle("/bbs/pwdcode", exchange -> StubServer.sendJson(exchange, accounts.sendCode("pwd:", StubServer.form(exchange))));
        server.handle("/bbs/register", exchange -> StubServer.sendJson(exchange, accounts.register(StubServer.form(exchange))));
        server.handle("/bbs/resetpwd", exchange -> StubServer.sendJson(exchange, accounts.reset(StubServer.form(exchange))));
        server.handle("/bbs/setuserpwd", exchange -> StubServer.sendJson(exchange, accounts.setPassword(StubServer.form(exchange))));
        server.handle("/bbs/getverifycode/", accounts::captcha);
        server.handle("/bbs/notice", exchange -> {
            JSONObject notices = new JSONObject(new String(StubServer.resource("notices.json"), StandardCharsets.UTF_8));
            String html = notices.optString(StubServer.form(exchange).get("id"), null);
            StubServer.sendJson(exchange, html == null ? error(1, "No such notice") : ok().put("content", html));
        });
    }

    private JSONObject login(Map<String, String> form) throws Exception {
        Map<String, String> account = server.state.accounts.get(form.get("account"));
        if (account == null) {
            return error(1, "No such account");
        }
        if (!account.get("password").equals(form.get("password"))) {
            return error(2, "Wrong password");
        }
        return session(account);
    }

    private JSONObject sendCode(String purpose, Map<String, String> form) throws Exception {
        String name = form.get("account");
        if (name == null || name.isEmpty()) {
            return error(3, "No account given");
        }
        boolean known = server.state.accounts.containsKey(name);
        if (purpose.equals("reg:") && known) {
            return error(4, "This account is already registered");
        }
        if (purpose.equals("pwd:") && !known) {
            return error(1, "No such account");
        }
        String code = digits(6);
        codes.put(purpose + name, code);
        System.out.println("stub server: " + (name.contains("@") ? "mail" : "SMS") + " to " + name + ": code " + code);
        return ok();
    }

    private JSONObject register(Map<String, String> form) throws Exception {
        String name = form.get("account");
        String key = form.get("key_id");
        String expected = key == null ? codes.get("reg:" + name) : captchas.get(key);
        if (expected == null || !expected.equalsIgnoreCase(form.get("code"))) {
            return error(5, "Wrong verification code");
        }
        Map<String, String> account = new ConcurrentHashMap<>();
        account.put("password", form.get("password"));
        account.put("uid", String.valueOf(10000 + server.state.accounts.size()));
        if (server.state.accounts.putIfAbsent(name, account) != null) {
            return error(4, "This account is already registered");
        }
        codes.remove("reg:" + name);
        if (key != null) {
            captchas.remove(key);
        }
        return session(account);
    }

    private JSONObject reset(Map<String, String> form) throws Exception {
        String name = form.get("account");
        String code = codes.get("pwd:" + name);
        if (code == null || !code.equals(form.get("code"))) {
            return error(5, "Wrong verification code");
        }
        codes.remove("pwd:" + name);
        server.state.accounts.get(name).put("password", form.get("password"));
        return ok();
    }

    private JSONObject setPassword(Map<String, String> form) throws Exception {
        for (Map<String, String> account : server.state.accounts.values()) {
            if (account.containsKey("token") && account.get("token").equals(form.get("token"))) {
                if (!account.get("password").equals(form.get("oldpwd"))) {
                    return error(2, "Wrong password");
                }
                account.put("password", form.get("newpwd"));
                return session(account);
            }
        }
        return error(6, "Unknown token");
    }

    /** A PNG of a new captcha text, kept under the request's key_id. */
    private void captcha(HttpExchange exchange) throws Exception {
        String key = StubServer.form(exchange).get("key_id");
        String text = digits(4);
        captchas.put(key, text);
        System.out.println("stub server: captcha " + key + ": " + text);
        BufferedImage image = new BufferedImage(24 * text.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < text.length(); i++) {
            int mask = DIGITS[text.charAt(i) - '0'];
            for (int s = 0; s < SEGMENTS.length; s++) {
                if ((mask & 1 << s) != 0) {
                    g.fillRect(8 + 24 * i + SEGMENTS[s][0], 6 + SEGMENTS[s][1], SEGMENTS[s][2], SEGMENTS[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StubServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    /** A new token for the account, answered with its uid. */
    private static JSONObject session(Map<String, String> account) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        account.put("token", token);
        return ok().put("token", token).put("uid", account.get("uid"));
    }

    private String digits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
