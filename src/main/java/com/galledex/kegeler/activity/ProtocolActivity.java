/*
 * Shows a web page in a WebView under a titled header, choosing the page URL from the device's
 * default language; tapping the header's left view closes the screen.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galledex.kegeler.R;

import java.util.Locale;

public class ProtocolActivity extends BaseFragmentActivity implements OnClickListener {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		TextView tvTitle = (TextView) findViewById(R.id.tv_header_content);
		tvTitle.setText(getResources().getString(R.string.use_protocol));

		findViewById(R.id.tv_header_left).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview_modify);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		// setting client
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
		});

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Only the language code "zh" picks the first URL; any other language gets the second,
		// which differs only in its language_type and id query values.
		if ("zh".equals(Locale.getDefault().getLanguage())) {

			webView.loadUrl("https://api.vendor.example/api.php?m=feeling&a=deal&language_type=1&id=28");
		} else {
			webView.loadUrl("https://api.vendor.example/api.php?m=feeling&a=deal&language_type=2&id=29");
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
