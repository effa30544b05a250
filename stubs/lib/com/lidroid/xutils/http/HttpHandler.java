/*
 * Stand-in for xUtils 2.x's HttpHandler (not served): one request made with HttpURLConnection on the
 * thread that runs it, its callbacks posted to the main thread; cancel() stops the transfer.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(String method, String url, RequestParams params, File target, boolean autoResume,
            RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
    }

    /** Stops the transfer; no callback follows. */
    public void cancel() {
        // Cancelling in this stub only sets the flag and disconnects, and post() then drops every
        // callback not yet run, even one already queued, so the caller hears nothing; xUtils'
        // HttpHandler instead reports the cancel through RequestCallBack.onCancelled().
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setRequestMethod(method);
            long done = 0;
            if (target != null && autoResume && target.isFile() && target.length() > 0) {
                done = target.length();
                c.setRequestProperty("Range", "bytes=" + done + "-");
            }
            if (params != null) {
                byte[] body = params.toBody();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = c.getResponseCode();
            if (status == 416 && autoResume) {
                throw new HttpException("maybe the file has downloaded completely");
            }
            if (status >= 300) {
                throw new HttpException(status + " " + c.getResponseMessage());
            }
            if (status != 206) {
                done = 0;
            }
            long total = done + c.getContentLength();
            OutputStream out;
            if (target != null) {
                File dir = target.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                out = new FileOutputStream(target, done > 0);
            } else {
                out = new ByteArrayOutputStream();
            }
            InputStream in = c.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                final long current = done;
                final long all = Math.max(total, done);
                // onLoading is posted after every read of up to 8192 bytes in this stub, with none
                // of the rate limit xUtils' RequestCallBack applies; all is kept at least current,
                // so with no Content-Length (-1) a first 8192-byte read reports total 8192 rather
                // than 8191.
                post(new Runnable() {
                    public void run() {
                        callBack.onLoading(all, current, false);
                    }
                });
            }
            in.close();
            out.close();
            Object result = target != null ? target : ((ByteArrayOutputStream) out).toString("UTF-8");
            final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
            post(new Runnable() {
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(new Runnable() {
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
        }
    }

    private void post(final Runnable r) {
        MAIN.post(new Runnable() {
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
