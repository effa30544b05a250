/*
 * Shows the user's shop cart as a web page in a WebView, with a loading dialog on top, and closes
 * from the header back button or from showPreviousPage.
 */
package com.galledex.kegeler.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.view.AppDialog;

public class CartListActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView headerTitleText;
	private TextView headerLeftText;
	WebView cartWebView;
	LinearLayout errorLayout;
	AppDialog loadingDialog;
	
	/**
	 * These are read from AppSettings when the activity object is built, so the URL reflects the
	 * session at that moment and does not change later.
	 */
	private String username = AppSettings.getInstance().getCurrentUsername();
	private String uid = AppSettings.getInstance().getUid();
    private String token = AppSettings.getInstance().getToken();
    /**
     * Uri.encode escapes each value so that characters such as & or = in a name or token cannot
     * break the query string.
     */
    private String cartUrl = "https://wap.shop.example/cart/myCart/?username=" + Uri.encode(username) +
    		"&uid=" + Uri.encode(uid) + "&token=" + Uri.encode(token);
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartlist);
		initViews();
	}
	
	private void initViews(){
		
		// The loading dialog is shown at once and can be cancelled by the user; onDestroy
		// dismisses it if it is still up.
		loadingDialog = new AppDialog(this, R.layout.dialog_loading, 0,
				R.style.custom_loading_dialog);
		loadingDialog.show();
		
		headerTitleText = (TextView)findViewById(R.id.tv_common_activity_header_content2);
		headerLeftText = (TextView)findViewById(R.id.tv_common_activity_header_left2);
		headerLeftText.setOnClickListener(this);
		
		cartWebView = (WebView)findViewById(R.id.webView_cart);
		headerTitleText.setText(R.string.cart_list);
		errorLayout = (LinearLayout)findViewById(R.id.ll_neterror);
		
		WebSettings webSettings = cartWebView.getSettings();
		// JavaScript is enabled so the cart page's scripts can run inside the WebView.
		webSettings.setJavaScriptEnabled(true);
		cartWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		loadingDialog.setCancelable(true);
		cartWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		cartWebView.loadUrl(cartUrl);
		// the token part of the url is left out of the log
		Log.d("shopUrl","url:" + cartUrl.split("&token=")[0]);
		
		// A custom chrome client and page client are attached to handle this page's script and
		// load events.
		cartWebView.setWebChromeClient(new CartJsChromeClient(this));
		cartWebView.setWebViewClient(new CartPageClient(this));
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here keeps it from outliving the activity's window.
		loadingDialog.dismiss();
	}

	
	@Override
	public void showPreviousPage() {
		// The back action from the base class also closes this screen.
		super.showPreviousPage();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_common_activity_header_left2:
			finish();
			break;
		}
	}
}
