/*
 * Checks the web-backed screens: the protocol page, the general web wrapper with its buy and
 * notice pages, the shop's goods page and the cart. Most tests read what a WebView was asked to
 * load through Robolectric's ShadowWebView. They also call the screen's WebViewClient and
 * WebChromeClient by hand to play page events such as finishing, a JavaScript alert or a load
 * error. Logged-in tests use WebTestBase.logIn, whose time argument sets how old the login looks.
 * A login more than two hours old makes the shop log in again before it loads or opens the cart.
 */
package com.galledex.kegeler.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.CartListActivity;
import com.galledex.kegeler.activity.GoodsDetailsActivity;
import com.galledex.kegeler.activity.LoginActivity;
import com.galledex.kegeler.activity.ProtocolActivity;
import com.galledex.kegeler.activity.WebWrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends WebTestBase {
    static final String GOODS = "http://wap.shop.example/goods/?id=7";

    /**
     * Shadow of the WebView with that id, for reading the last URL or data it was asked to load.
     */
    static ShadowWebView web(android.app.Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id));
    }

    static Intent goods() {
        return new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("url", GOODS);
    }

    /**
     * Class name of the next screen the given screen started, or null if none was started; reading
     * it removes it from Robolectric's queue.
     */
    static String next(android.app.Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void protocolPageFollowsThePhonesLanguage() {
        // The default locale is process-wide, so it is put back in finally to keep other tests in
        // the locale they expect.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            // A Chinese locale asks for language type 1 and page 28, while French asks for type 2
            // and page 29.
            assertTrue(web(start(ProtocolActivity.class, null), R.id.webview_modify).getLastLoadedUrl().endsWith("language_type=1&id=28"));
            Locale.setDefault(Locale.FRANCE);
            assertTrue(web(start(ProtocolActivity.class, null), R.id.webview_modify).getLastLoadedUrl().endsWith("language_type=2&id=29"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void webWrapLoadsAUrlFollowsLinksInPlaceAndOpensTheBuyPage() {
        WebWrapActivity page = start(WebWrapActivity.class,
                WebWrapActivity.createUrlIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/a"));
        ShadowWebView web = web(page, R.id.webView);
        assertEquals("http://127.0.0.1:1/a", web.getLastLoadedUrl());
        // Returning true means the wrapper handles the link itself, loading it in the same view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) page.findViewById(R.id.webView), "http://127.0.0.1:1/b"));
        assertEquals("http://127.0.0.1:1/b", web.getLastLoadedUrl());

        // Opens the buy page in a second wrapper, built here from the started intent, with its own
        // fixed address and title.
        WebWrapActivity.startBuy(page);
        WebWrapActivity buy = start(WebWrapActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("https://wap.shop.example", web(buy, R.id.webView).getLastLoadedUrl());
        assertEquals("Buy the device", buy.titleText.getText().toString());
    }

    @Test
    public void noticeShowsTheHtmlTheServerHolds() throws Exception {
        WebWrapActivity page = start(WebWrapActivity.class,
                WebWrapActivity.createUrlIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/a"));
        // Notice 2 is loaded as HTML fetched from the server, so the test waits for loadData
        // rather than for a URL.
        WebWrapActivity.startNoticeDetail(page, "2");
        final ShadowWebView web = web(start(WebWrapActivity.class, shadowOf(page).getNextStartedActivity()), R.id.webView);
        await(() -> web.getLastLoadData() != null);
        // The loaded data is URL-encoded, so it is decoded before the heading is looked for.
        assertTrue(URLDecoder.decode(web.getLastLoadData().data, "UTF-8").contains("<h3>Service hours</h3>"));
    }

    @Test
    public void shopLoggedOutLoadsWithoutUserAndTheCartAsksToLogIn() {
        GoodsDetailsActivity shop = start(GoodsDetailsActivity.class, goods());
        // Logged out, the user fields are still appended, each left empty.
        assertEquals(GOODS + "&username=&uid=&token=", web(shop, R.id.webView_goods).getLastLoadedUrl());
        shop.findViewById(R.id.tv_common_activity_header_right3).performClick();
        assertEquals(LoginActivity.class.getName(), next(shop));
    }

    @Test
    public void shopLogsInAgainAfterTwoHoursBeforeLoading() throws Exception {
        // A login dated three hours back, past the two-hour limit.
        logIn(System.currentTimeMillis() - 3 * 3600 * 1000L);
        final ShadowWebView web = web(start(GoodsDetailsActivity.class, goods()), R.id.webView_goods);
        await(() -> web.getLastLoadedUrl() != null);
        // The token the server stores for USER after the fresh login must differ from the tok1 the
        // first login gave.
        String token = server.state.accounts.get(USER).get("token");
        assertFalse(token.equals("tok1"));
        // uid 42 and the new token come from the fresh login.
        assertEquals(GOODS + "&username=" + USER + "&uid=42&token=" + token, web.getLastLoadedUrl());
    }

    @Test
    public void shopCartOpensAtOnceOrAfterTheCartLogin() throws Exception {
        logIn(System.currentTimeMillis());
        final GoodsDetailsActivity shop = start(GoodsDetailsActivity.class, goods());
        assertEquals(GOODS + "&username=" + USER + "&uid=42&token=tok1", web(shop, R.id.webView_goods).getLastLoadedUrl());
        shop.findViewById(R.id.tv_common_activity_header_right3).performClick();
        assertEquals(CartListActivity.class.getName(), next(shop));

        // the two hours run out while the page is open
        shop.getSharedPreferences("config", 0).edit().putLong("loginTime", System.currentTimeMillis() - 2 * 3600 * 1000L + 1000).commit();
        // The stored time is 1 s short of two hours; after the 1.5 s sleep it is 0.5 s past, so
        // the next press must log in first.
        Thread.sleep(1500);
        shop.findViewById(R.id.tv_common_activity_header_right3).performClick();
        // This press opens nothing yet; the cart opens only after the new login returns.
        assertNull(next(shop));
        final String[] opened = new String[1];
        // The assignment keeps the intent the wait consumed, since next removes it from the queue.
        await(() -> (opened[0] = next(shop)) != null);
        assertEquals(CartListActivity.class.getName(), opened[0]);
    }

    @Test
    public void cartLoadsTheUsersCartShowsAlertsAndTheErrorPage() {
        logIn(System.currentTimeMillis());
        CartListActivity cart = start(CartListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartListActivity.class));
        WebView view = (WebView) cart.findViewById(R.id.webView_cart);
        ShadowWebView web = shadowOf(view);
        assertEquals("https://wap.shop.example/cart/myCart/?username=" + USER + "&uid=42&token=tok1", web.getLastLoadedUrl());
        // A loading dialog shows while the page loads, and onPageFinished dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A JsResult with a no-op receiver; getResult then tells whether the page's alert was
        // confirmed.
        JsResult result = new JsResult(r -> { });
        assertTrue(web.getWebChromeClient().onJsAlert(view, "u", "Added to your cart", result));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Added to your cart", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that the work the click queued completes before the result is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(result.getResult());

        // A load error hides the WebView, shows the network-error layout and keeps the Cart list
        // title.
        web.getWebViewClient().onReceivedError(view, -2, "offline", web.getLastLoadedUrl());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_neterror).getVisibility());
        assertEquals("Cart list", ((TextView) cart.findViewById(R.id.tv_common_activity_header_content2)).getText().toString());
    }
}
