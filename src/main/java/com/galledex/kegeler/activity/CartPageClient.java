/*
 * WebViewClient shared by CartListActivity and GoodsDetailsActivity. Each public constructor reads
 * the same three views from its activity, so those fields must already be set when the client is
 * built. It loads followed links in the stored WebView, hides the loading dialog when a page
 * finishes, and on a load error swaps the WebView for the error layout.
 */
package com.galledex.kegeler.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galledex.kegeler.view.AppDialog;

class CartPageClient extends WebViewClient {

	final WebView webView;
	final AppDialog loadingDialog;
	final LinearLayout errorLayout;

	CartPageClient(final CartListActivity activity) {
		this(activity.cartWebView, activity.loadingDialog, activity.errorLayout);
	}

	CartPageClient(final GoodsDetailsActivity activity) {
		this(activity.goodsWebView, activity.loadingDialog, activity.errorLayout);
	}

	private CartPageClient(WebView webView, AppDialog loadingDialog, LinearLayout errorLayout) {
		this.webView = webView;
		this.loadingDialog = loadingDialog;
		this.errorLayout = errorLayout;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		webView.loadUrl(url);
		// Returning true after loadUrl marks the URL as handled here. The load goes to the stored
		// webView, not necessarily to the view passed in.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The loading dialog is hidden after each finished page load.
		loadingDialog.dismiss();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The WebView is hidden and the custom error layout takes its place. Nothing in this class
		// makes the WebView visible again.
		webView.setVisibility(View.GONE);
		// 显示自定义的网页
		errorLayout.setVisibility(View.VISIBLE);
	}

}
