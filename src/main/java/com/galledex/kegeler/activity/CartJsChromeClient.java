/*
 * Replaces the WebView's built-in JavaScript alert with an AlertDialog owned by the given
 * activity.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galledex.kegeler.R;

class CartJsChromeClient extends WebChromeClient {

	final Activity activity;

	CartJsChromeClient(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(R.string.dialog_confirm, new CartJsAlertListener(this, result))
				.create();
		// Because the dialog cannot be cancelled, the JsResult is confirmed through the button
		// rather than left pending after a back press. Returning true tells WebView that the alert
		// is handled here.
		dialog.setCancelable(false);
		dialog.show();
		return true;
	}
}
