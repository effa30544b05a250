/*
 * Sends the screens' account requests as form posts to the /bbs/ service through one async HTTP
 * client, and hands every outcome back to the given activity as a Command carrying the request's
 * Action. The public methods only pick an Action, a verb appended to the base path and alternating
 * name/value fields; the private request() builds the parameters and reads the JSON answer. A
 * non-null password argument marks a login or registration, whose success stores the account,
 * password, digest, uid and token in AppSettings. Cache sizing and clearing run on a background
 * thread and post their answer on the main looper.
 */
package com.galledex.kegeler.network.control;

import android.os.Handler;
import android.os.Looper;

import com.galledex.kegeler.activity.BaseFragmentActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.util.StringDigest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * The screens' requests to the account server; each answers through the screen's
 * onCommandResult or onCommandError.
 */
public class Controller {
    /**
     * Base of every request; each call appends its verb and passes the result through
     * ServerConfig.url before posting.
     */
    private static final String BBS = "https://192.168.0.56:8080/bbs/";

    /**
     * Gets every result and error, and also serves as the Context for requests and for the cache
     * directory.
     */
    protected final BaseFragmentActivity activity;

    private final AsyncHttpClient client = new AsyncHttpClient();

    public Controller(BaseFragmentActivity activity) {
        this.activity = activity;
        // The timeout is in milliseconds, so each request gets ten seconds.
        client.setTimeout(10000);
    }

    public void loginByPhone(String phone, String password) {
        login(Action.LOGIN, "login", phone, password);
    }

    public void loginByEmail(String email, String password) {
        // Same "login" verb as loginByPhone; only the Action differs, so the screen can tell the
        // answers apart.
        login(Action.ULOGIN, "login", email, password);
    }

    /** The shop's login, run again when the last one is two hours old. */
    public void login(String account, String password) {
        // Answers under LOGIN, like loginByPhone, but posts to the "shoplogin" verb.
        login(Action.LOGIN, "shoplogin", account, password);
    }

    /** Logs in again for the cart page. */
    public void openCart(String account, String password) {
        login(Action.LOGIN_CART, "cartlogin", account, password);
    }

    public void requestRegAuthCode(String phone) {
        // A null password means the answer is not treated as a login and nothing is stored.
        request(Action.AUTH_CODE_REG, "regcode", null, "account", phone);
    }

    public void register(String phone, String password, String code, String uuid) {
        // The plain password goes in as request()'s password so that success stores it, but only
        // its digest is posted.
        request(Action.REG, "register", password, "account", phone, "password", StringDigest.digest(password),
                "code", code, "uuid", uuid);
    }

    public void registerByEmail(String email, String password, String captcha, String captchaKey) {
        request(Action.UREG, "register", password, "account", email, "password", StringDigest.digest(password),
                "code", captcha, "key_id", captchaKey);
    }

    public void requestPasswordAuthCode(String phone) {
        request(Action.AUTH_CODE_PASSWORD, "pwdcode", null, "account", phone);
    }

    public void requestPasswordAuthCodeAbroad(String account) {
        // Same "pwdcode" verb as the phone code; only the Action differs.
        request(Action.HINTE_AUTH_CODE_PASSWORD, "pwdcode", null, "account", account);
    }

    public void requestEmailAuthCode(String email) {
        // An email code answers under HINTE_AUTH_CODE_PASSWORD.
        requestPasswordAuthCodeAbroad(email);
    }

    public void resetPassword(String phone, String password, String code) {
        // The password is passed as null here, so a reset stores no session; only its digest is
        // posted.
        request(Action.RESET_PASSWORD, "resetpwd", null, "account", phone,
                "password", StringDigest.digest(password), "code", code);
    }

    public void resetPasswordAbroad(String account, String password, String code) {
        request(Action.HINTER_RESET_PASSWORD, "resetpwd", null, "account", account,
                "password", StringDigest.digest(password), "code", code);
    }

    public void resetPasswordByEmail(String email, String password, String code) {
        // Answers under HINTER_RESET_PASSWORD.
        resetPasswordAbroad(email, password, code);
    }

    /** Answers NOTICE_CONTENT with the notice's HTML. */
    public void requestNoticeContent(String id) {
        request(Action.NOTICE_CONTENT, "notice", null, "id", id);
    }

    /** Answers LOCAL_CACHE_SIZE with the bytes in the app's cache directory. */
    public void loadCacheSize() {
        cache(false);
    }

    /** Empties the app's cache directory, then answers LOCAL_CACHE_SIZE with what is left. */
    public void clearCache() {
        cache(true);
    }

    private void login(Action action, String verb, String account, String password) {
        // The account pair comes first, so request() finds the account value at fields[1] when it
        // stores the login.
        request(action, verb, password, "account", account, "password", StringDigest.digest(password));
    }

    /**
     * Posts the fields to the /bbs/ service. An answer with code 0 is the result; with a password
     * given, it is a login whose session is stored. Any other code is an error with the server's msg.
     */
    private void request(final Action action, String verb, final String password, final String... fields) {
        RequestParams params = new RequestParams();
        // Fields alternate name and value: ("account", a, "password", d) becomes two parameters;
        // an odd count would make fields[i + 1] throw.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        client.post(activity, ServerConfig.url(BBS + verb), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A missing code reads as -1 and counts as an error; a missing msg becomes null,
                // which MException shows as the network error.
                if (response.optInt("code", -1) != 0) {
                    fail(action, response.optString("msg", null));
                    return;
                }
                // Only logins and registrations pass a password; the other requests store nothing.
                if (password != null) {
                    AppSettings settings = AppSettings.getInstance();
                    settings.setAccount(fields[1]);
                    settings.setPass(password);
                    settings.setPassword(StringDigest.digest(password));
                    // optString gives "" when the server omits uid or token.
                    settings.setUid(response.optString("uid"));
                    settings.setToken(response.optString("token"));
                }
                // NOTICE_CONTENT gets only the "content" string; every other action gets the whole
                // JSONObject.
                activity.onCommandResult(new Command(action),
                        action == Action.NOTICE_CONTENT ? response.optString("content") : response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // An HTTP failure with a JSON object body still shows the server's msg when it has
                // one.
                fail(action, errorResponse == null ? null : errorResponse.optString("msg", null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Array or plain-text bodies carry no message, so the screen shows the network
                // error.
                fail(action, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                fail(action, null);
            }
        });
    }

    private void fail(Action action, String message) {
        activity.onCommandError(new Command(action), new MException(message));
    }

    private void cache(final boolean clear) {
        // Created before the thread starts, on the main looper, so the answer reaches the screen
        // on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; overlapping calls run side by side, and each posts its
        // own answer.
        new Thread() {
            @Override
            public void run() {
                File dir = activity.getCacheDir();
                if (clear) {
                    // Clearing comes before sizing, so the reported size is what could not be
                    // deleted.
                    delete(dir);
                }
                final long size = size(dir);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onCommandResult(new Command(Action.LOCAL_CACHE_SIZE), size);
                    }
                });
            }
        }.start();
    }

    private static long size(File file) {
        // listFiles() is null for a plain file (or an unreadable path), so that length is counted;
        // an empty directory adds 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    /** Deletes what the directory holds, keeping the directory itself. */
    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                // Children are emptied first because File.delete fails on a non-empty directory; a
                // failed delete is ignored, and what remains is counted by size().
                child.delete();
            }
        }
    }
}
