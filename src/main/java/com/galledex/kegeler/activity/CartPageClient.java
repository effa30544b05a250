package com.galledex.kegeler.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CartPageClient extends WebViewClient {

	final CartListActivity activity;

	CartPageClient(final CartListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.cartWebView.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingDialog.dismiss();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.cartWebView.setVisibility(View.GONE);
		// 显示自定义的网页
		activity.errorLayout.setVisibility(View.VISIBLE);
	}

}
