/*
 * Stand-in for xUtils 2.x's HttpUtils (com.lidroid.xutils, not served by a registry): send and download,
 * the members this app calls. The transfer runs on a worker thread (HttpHandler); callbacks reach the
 * main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class HttpUtils {

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method.name(), url, params, null, false, callBack));
    }

    /** Saves url to target; with autoResume an existing part of target is kept and the rest asked for. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>("GET", url, null, new File(target), autoResume, callBack));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        Thread thread = new Thread(handler, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }
}
