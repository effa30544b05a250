/*
 * WebView client that keeps link navigation inside the activity's WebView and otherwise uses the
 * default page callbacks.
 */
package com.galledex.kegeler.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页打开回调接口
 */
class WebWrapViewClient extends WebViewClient {
    final WebWrapActivity activity;

    WebWrapViewClient(WebWrapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 网页开始加载时不做处理
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 在WebView中打开
        activity.webView.loadUrl(url);
        // Returning true tells the WebView the URL was handled, because it was already loaded into
        // activity.webView explicitly.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
