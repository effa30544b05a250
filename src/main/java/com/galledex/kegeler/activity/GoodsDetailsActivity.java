/*
 * Shows a product page in a WebView and lets the user jump to the shopping cart. Both entry points
 * check a two-hour window against the "loginTime" value in the "config" preferences. If the window
 * has expired, they first write a new stamp and then start a controller request. That request's
 * reply arrives in onCommandResult, which runs the deferred step: initViews for LOGIN, or opening
 * the cart for LOGIN_CART. initViews takes the intent's "url" extra, adds the current user's name,
 * uid and token as query parameters, and loads the result.
 */
package com.galledex.kegeler.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.view.AppDialog;

import java.util.Calendar;

public class GoodsDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView leftView, rightView,titleView;
    WebView goodsWebView;
    LinearLayout errorLayout;
    AppDialog loadingDialog;
    /**
     * 用户名
     */
    private String username;
    /**
     * 用户token
     */
    private String token;
    /**
     * uid
     */
    private String uid;
    /**
     * 商品详情链接
     */
    private String url;
    /**
     * Read only in onCreate, so its time is fixed at creation; onClick takes a fresh Calendar
     * instead so that it measures the current moment.
     */
    private  Calendar calendar;
    private long currentTime;
    private long lastLoginTime;
    private SharedPreferences preferences;
    private long savedLoginTime;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetail);
          preferences=this.getSharedPreferences("config", Context.MODE_PRIVATE);
        calendar=Calendar.getInstance();
             if (AppSettings.getInstance().isLoggedIn()) {
                 currentTime=calendar.getTimeInMillis();
                 // With no stored stamp the default 0 makes the difference equal to the current
                 // epoch milliseconds, far above 2*60*60*1000 = 7,200,000, so the first visit
                 // always re-logs in.
                 lastLoginTime=preferences.getLong("loginTime",0);
                 //已登录状态 判断是否在2小时内
                 if(currentTime-lastLoginTime>=2*60*60*1000){
                     //重新登录
                     savedLoginTime= calendar.getTimeInMillis();
                     // The stamp is written before the login request is sent, so nothing here
                     // depends on the login succeeding before the next two-hour window starts.
                     preferences.edit().putLong("loginTime",savedLoginTime).commit();
                     // View setup is deferred here; initViews runs only when the LOGIN result
                     // reaches onCommandResult.
                     controller.login(AppSettings.getInstance().getAccount(),AppSettings.getInstance().getPass());
                 }else {
                     //直接在2小时之内
                     initViews();
                 }

             } else {
                 //未登录状态
                 initViews();
             }
    }

    @Override
    public void onCommandResult(Command command, Object data) {
        super.onCommandResult(command, data);
        // Each action finishes a step started elsewhere: LOGIN completes the page setup skipped in
        // onCreate, and LOGIN_CART follows the openCart request made in onClick.
        switch (command.action){
            case LOGIN:
                 initViews();
                break;
            case LOGIN_CART:
                      openActivity(CartListActivity.class);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        loadingDialog = new AppDialog(this, R.layout.dialog_loading,
                0, R.style.custom_loading_dialog);
        loadingDialog.show();
        // The extra is reread on every call, so the credentials below are appended to the original
        // link and not to a previously extended one.
        url = getIntent().getStringExtra("url");
        if (AppSettings.getInstance().isLoggedIn()) {
            username = AppSettings.getInstance().getCurrentUsername();
            uid=AppSettings.getInstance().getUid();
            token = AppSettings.getInstance().getToken();
        } else {
            username = "";
            uid="";
            token = "";
        }
        // The parameters are joined with "&", so the extra is expected to already carry a query
        // part. Uri.encode escapes reserved characters, and a logged-out user yields
        // "&username=&uid=&token=".
        url += "&username=" + Uri.encode(username) + "&uid=" + Uri.encode(uid) + "&token=" + Uri.encode(token);
        // Logs the extra as received, without the appended credentials.
        Log.d("shopUrl", "url:" + getIntent().getStringExtra("url"));
        titleView= (TextView) findViewById(R.id.tv_common_activity_header_content3);
        leftView = (TextView) findViewById(R.id.tv_common_activity_header_left3);
        rightView = (TextView) findViewById(R.id.tv_common_activity_header_right3);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        goodsWebView = (WebView) findViewById(R.id.webView_goods);
        titleView.setText(R.string.goods_details);
        errorLayout= (LinearLayout) findViewById(R.id.ll_neterror3);
        goodsWebView.getSettings().setJavaScriptEnabled(true);
        goodsWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条风格，显示在内容区外侧并覆盖在网页上
        // Lets the back key dismiss the loading dialog while the page is still loading.
        loadingDialog.setCancelable(true);
        goodsWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        goodsWebView.loadUrl(url);
        // Both clients receive this activity so that page and script events can call back into it.
        goodsWebView.setWebChromeClient(new CartJsChromeClient(this));
        goodsWebView.setWebViewClient(new CartPageClient(this));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_activity_header_left3:
                finish();
                break;
            case R.id.tv_common_activity_header_right3:
                //判断用户是否已经登录
                if (AppSettings.getInstance().isLoggedIn()) {
                    //登录状态 判断是否在2小时之内
                    currentTime=Calendar.getInstance().getTimeInMillis();
                    lastLoginTime=preferences.getLong("loginTime",0);
                    //已登录状态 判断是否在2小时内
                    if(currentTime-lastLoginTime>=2*60*60*1000){
                        //重新登录
                       savedLoginTime= currentTime;
                        preferences.edit().putLong("loginTime",savedLoginTime).commit();
                         // The cart opens only after the LOGIN_CART result arrives in
                         // onCommandResult.
                         controller.openCart(AppSettings.getInstance().getAccount(),AppSettings.getInstance().getPass());
                    }else {
                        //直接在2小时之内
                        openActivity(CartListActivity.class);
                    }
                } else {
                    // A logged-out user is sent to the login screen instead of the cart.
                    openActivity(LoginActivity.class);
                }

                break;
            default:
                break;
        }
    }

}
