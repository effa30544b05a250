/*
 * Shows one of three kinds of web content in a single WebView, chosen by an action code in the
 * starting intent. The static helpers build that intent for a given URL, the fixed purchase page,
 * or a notice identified by id. onCreate reads the code and passes it to loadAction. URLs load
 * directly, while a notice is requested through the inherited controller and later arrives in
 * onCommandResult as an HTML string that is loaded into the WebView.
 */
package com.galledex.kegeler.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.network.control.Action;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.network.control.MException;

import java.net.URLEncoder;

/**
 * 以webview包装的一个模块
 */
public class WebWrapActivity extends BaseActivity {

    WebView    webView;
    /**
     * Starts at -1. This is also the default used when the extra is missing, and no action
     * constant uses it.
     */
    private int action = -1;

    private static final int ACTION_URL    = 0;
    private static final int ACTION_BUY    = 1;
    private static final int ACTION_NOTICE = 2;

    /**
     * The intent extra keys are private, so intents for this screen have to be built through the
     * static helpers below.
     */
    private static final String EXTRA_ID     = "e_id";
    private static final String EXTRA_URL    = "e_url";
    private static final String EXTRA_ACTION = "ex_action";

    /*-*******************************************************************************
     * 外部调用
     *///*******************************************************************************

    /**
     * 设置一个url地址
     */
    public static Intent createUrlIntent(Context context, String url) {
        // This is the only helper that returns the intent instead of starting it, so the caller
        // decides how to launch it.
        Intent intent = new Intent(context, WebWrapActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_ACTION, ACTION_URL);
        return intent;
    }

    /**
     * 加载购买页面地址
     */
    public static void startBuy(final Context context) {
        Intent intent = new Intent(context, WebWrapActivity.class);
        intent.putExtra(EXTRA_ACTION, ACTION_BUY);
        context.startActivity(intent);
    }

    /**
     * 公告详情
     */
    public static void startNoticeDetail(final Context context, String id) {
        Intent intent = new Intent(context, WebWrapActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_ACTION, ACTION_NOTICE);
        context.startActivity(intent);
    }

    /*-*******************************************************************************
     * 初始化
     *///*******************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webwrap);
        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.webView);

        action = getIntent().getIntExtra(EXTRA_ACTION, -1);
        // finish does not return from onCreate, so the setup below still runs. loadAction(-1) then
        // falls into the default case and loads nothing.
        if (action == -1) {
            finish();
        }

        // 设置控制类
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and WebWrapViewClient are set before any load, so the first page already uses
        // them.
        webView.setWebViewClient(new WebWrapViewClient(this));

        // 滚动条
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        loadAction(action);
    }

    private void loadAction(int action) {
        switch (action) {
            case ACTION_URL:
                String url = getIntent().getStringExtra(EXTRA_URL);
                webView.loadUrl(url);
                break;
            case ACTION_BUY:
                webView.loadUrl("https://wap.shop.example");
                titleText.setText(R.string.buy_iball);
                break;
            case ACTION_NOTICE:
                // titleText and controller are not declared in this class; they are inherited from
                // BaseActivity.
                titleText.setText(getString(R.string.notice_detail));
                String id = getIntent().getStringExtra(EXTRA_ID);
                // No content is returned here. The notice arrives through onCommandResult when the
                // command's action is NOTICE_CONTENT.
                controller.requestNoticeContent(id);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommandResult(Command cmd, Object obj) {
        super.onCommandResult(cmd, obj);
        if (cmd.action == Action.NOTICE_CONTENT) {
            // The result object is cast to String, so a NOTICE_CONTENT result must carry the HTML
            // as a String.
            String content = (String) obj;
            // With a null encoding, loadData treats the data as URL-escaped, so the content is
            // percent-encoded first. URLEncoder turns spaces into '+', which would otherwise show
            // literally, so they are turned back into spaces. For example, "a b" becomes "a+b" and
            // then "a b". A literal '+' in the content was already encoded as %2B, so it is kept.
            webView.loadData(URLEncoder.encode(content).replaceAll("\\+", " "),
                    "text/html; charset=UTF-8", null);
        }
    }

    @Override
    public void onCommandError(Command cmd, MException e) {
        super.onCommandError(cmd, e);
    }

}
