/*
 * Handles the positive button of the alert dialog built by CartJsChromeClient. It confirms the
 * pending JsResult, which lets the page's alert() call return.
 */
package com.galledex.kegeler.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

class CartJsAlertListener implements DialogInterface.OnClickListener {

	final CartJsChromeClient client;
	final JsResult result;

	CartJsAlertListener(final CartJsChromeClient client, final JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
