/*
 * Robolectric tests of registration, login, password reset, password change and logout, each
 * driving the real activities against a StubServer started on a free port. setUp clears the
 * AppSettings singleton and redirects System.out into a buffer, so the codes the server prints can
 * be parsed back out by code() and registerEmail(). Answers arrive asynchronously, so click() and
 * await() sleep and run the main looper until a new toast or another condition shows up. Tests
 * marked zh-rCN run under that locale qualifier.
 */
package com.galledex.kegeler.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.activity.ChangePwdActivity;
import com.galledex.kegeler.activity.LoginActivity;
import com.galledex.kegeler.activity.RegActivity;
import com.galledex.kegeler.activity.RequestPasswordActivity;
import com.galledex.kegeler.activity.SettingActivity;
import com.galledex.kegeler.activity.SmsVerifyActivity;
import com.galledex.kegeler.activity.UserAgreementActivity;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.stub.server.StubServer;
import com.galledex.kegeler.util.StringDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs through their screens, against the server stand-in; codes are read from its log. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13812345678";
    private static final String EMAIL = "ann@example.com";
    /**
     * PWD and NEW_PWD differ, so assertSession shows which of the two was stored.
     */
    private static final String PWD = "secret1";
    private static final String NEW_PWD = "secret2";

    /**
     * Holds everything printed during a test; code() and registerEmail read the server's codes
     * from it.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;
    private StubServer server;

    @Before
    public void setUp() {
        // AppSettings keeps the preferences of the application it was first made with
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        out = System.out;
        // Autoflush makes each printed line appear in log at once, so a code is readable as soon
        // as the server prints it.
        System.setOut(new PrintStream(log, true));
        // Port 0 lets the server take any free port; baseUrl() later gives the address it got.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        System.setOut(out);
        // The captured output is replayed to the real stdout, so it still shows in the test
        // report.
        out.print(log);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerByPhoneWithThePrintedCode() {
        RegActivity reg = requestCode(PHONE);
        Button codeButton = reg.findViewById(R.id.btn_checkCode);
        // The button is disabled right after a successful code request.
        assertFalse(codeButton.isEnabled());
        // This advances the main looper's clock by 61 seconds without real waiting, running the
        // delayed posts that re-enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals(reg.getString(R.string.request_auth_code_again), codeButton.getText().toString());

        register(reg, code(PHONE));
        // A registration ends with result code 1; loginLeadsToRegisterResetAndTheAgreement shows
        // that this result closes the login screen.
        assertEquals(1, shadowOf(reg).getResultCode());
        assertSession(PHONE, PWD);
    }

    @Test
    public void registerByEmailWithTheCaptcha() {
        registerEmail();
        assertSession(EMAIL, PWD);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void logInStoresTheSession() {
        registerPhone();
        // newPhone wipes the stored preferences, so the session checked next can only come from
        // this login.
        newPhone();
        assertEquals(app().getString(R.string.login_success), login(PHONE, PWD));
        assertSession(PHONE, PWD);
        assertTrue(app().getSharedPreferences("config", 0).getLong("loginTime", 0) > 0);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void resetBySmsCode() {
        registerPhone();
        RequestPasswordActivity request = Robolectric.buildActivity(RequestPasswordActivity.class).setup().get();
        type(request, R.id.et_phone, PHONE);
        request.findViewById(R.id.btn_next).performClick();
        // The request screen finishes once the server answers; its next intent carries the phone
        // number to SmsVerifyActivity.
        await(() -> request.isFinishing());
        Intent next = shadowOf(request).getNextStartedActivity();
        assertEquals(PHONE, next.getStringExtra("phoneNumber"));

        SmsVerifyActivity verify = Robolectric.buildActivity(SmsVerifyActivity.class, next).setup().get();
        // The looper clock runs 61 s first so the code can be requested again. That newer code is
        // the last one in the log, which is the one code() picks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app().getString(R.string.request_auth_code_success), click(verify, R.id.btn_checkCode_again));
        type(verify, R.id.et_checkCode, code(PHONE));
        type(verify, R.id.et_password, NEW_PWD);
        assertEquals(app().getString(R.string.reset_password_success), click(verify, R.id.btn_confirm));
        assertTrue(verify.isFinishing());
        newPhone();
        login(PHONE, NEW_PWD);
        assertSession(PHONE, NEW_PWD);
    }

    @Test
    public void resetByEmailCode() {
        registerEmail();
        RequestPasswordActivity request = Robolectric.buildActivity(RequestPasswordActivity.class).setup().get();
        type(request, R.id.editEmail, EMAIL);
        assertEquals(app().getString(R.string.yanzhengma_login_pl), click(request, R.id.btnGetCode));
        type(request, R.id.editCode, code(EMAIL));
        type(request, R.id.editPwd, NEW_PWD);
        assertEquals(app().getString(R.string.mima_login_pl), click(request, R.id.btnConfirm));
        assertTrue(request.isFinishing());
        newPhone();
        login(EMAIL, NEW_PWD);
        assertSession(EMAIL, NEW_PWD);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void changePassword() {
        registerPhone();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.old_psw, PWD);
        type(change, R.id.new_psw_ed, NEW_PWD);
        type(change, R.id.confirm_psw, NEW_PWD);
        assertEquals(app().getString(R.string.pwd_change_succ), click(change, R.id.tv_header_right));
        assertTrue(change.isFinishing());
        assertSession(PHONE, NEW_PWD);
        // The token kept in AppSettings must equal the one the server holds for the account after
        // the change.
        assertEquals(server.state.accounts.get(PHONE).get("token"), AppSettings.getInstance().getToken());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void logOutClearsTheToken() {
        registerPhone();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_exit).performClick();
        // The exit button opens a popup, and tapping its logout row is what ends the session.
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_exit_login).performClick();
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void loginLeadsToRegisterResetAndTheAgreement() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgotPassword).performClick();
        assertEquals(RequestPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_header_right).performClick();
        Intent toReg = shadowOf(login).getNextStartedActivity();
        assertEquals(RegActivity.class.getName(), toReg.getComponent().getClassName());

        RegActivity reg = Robolectric.buildActivity(RegActivity.class, toReg).setup().get();
        reg.findViewById(R.id.text_user_agreement).performClick();
        Intent toAgreement = shadowOf(reg).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), toAgreement.getComponent().getClassName());
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, toAgreement).setup().get();
        agreement.findViewById(R.id.tv_header_left).performClick();
        assertTrue(agreement.isFinishing());

        // a registration (result 1) closes the login screen too
        shadowOf(login).receiveResult(toReg, 1, null);
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void badInputIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "12345");
        type(login, R.id.et_password, PWD);
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals(app().getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, "123");
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals(app().getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        // The loading dialog never opening shows that the refused input sent no request.
        assertFalse(login.loadingDialog.isShowing());

        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(reg, R.id.et_phone, "2381234567");
        reg.findViewById(R.id.btn_checkCode).performClick();
        assertEquals(app().getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.findViewById(R.id.btn_checkCode).isEnabled());

        AppSettings.getInstance().setPass(PWD);
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.old_psw, "other1");
        change.findViewById(R.id.tv_header_right).performClick();
        assertEquals(app().getString(R.string.password_old_err), ShadowToast.getTextOfLatestToast());
        assertFalse(change.loadingDialog.isShowing());
        // No "SMS to" line in the log confirms that none of the refused inputs reached the server.
        assertFalse(log.toString().contains("SMS to"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aWrongCodeDoesNotRegister() {
        RegActivity reg = requestCode(PHONE);
        String code = code(PHONE);
        // The wrong code drops the first digit and appends '2' if that digit was '1', else '1':
        // "123456" becomes "234562". The result can only equal the code if all digits match, and
        // then the appended digit differs from them. The expected text is the server's message
        // shown by the app.
        assertEquals("Wrong verification code", register(reg, code.substring(1) + (code.charAt(0) == '1' ? '2' : '1')));
        assertFalse(reg.isFinishing());
        assertFalse(AppSettings.getInstance().isLoggedIn());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void aWrongPasswordShowsTheServerError() {
        registerPhone();
        newPhone();
        assertEquals("Wrong password", login(PHONE, "secret9"));
        assertFalse(AppSettings.getInstance().isLoggedIn());
    }

    @Test
    public void anUnknownTokenOrNoAnswerCannotChangeThePassword() throws IOException {
        AppSettings.getInstance().setPass(PWD);
        // The server does not know this token, so the change is refused and the stored password
        // stays PWD.
        AppSettings.getInstance().setToken("0123456789abcdef");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.old_psw, PWD);
        type(change, R.id.new_psw_ed, NEW_PWD);
        type(change, R.id.confirm_psw, NEW_PWD);
        assertEquals(app().getString(R.string.pwd_change_fail), click(change, R.id.tv_header_right));
        assertFalse(change.isFinishing());
        assertEquals(PWD, AppSettings.getInstance().getPass());

        // Binding port 0 and closing the socket at once gives a port with nothing listening. The
        // second try is pointed there via StubServer.PROPERTY, and the property is set back to the
        // live server before the final check.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertEquals(app().getString(R.string.pwd_change_fail), click(change, R.id.tv_header_right));
        System.setProperty(StubServer.PROPERTY, server.baseUrl());
        assertFalse(change.loadingDialog.isShowing());
    }

    private RegActivity requestCode(String phone) {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(reg, R.id.et_phone, phone);
        // Requesting a code must succeed, since the callers then read that code from the log.
        assertEquals(app().getString(R.string.request_auth_code_success), click(reg, R.id.btn_checkCode));
        return reg;
    }

    /** Fills in password and code, taps register and returns the toast. */
    private String register(RegActivity reg, String code) {
        type(reg, R.id.et_password, PWD);
        type(reg, R.id.et_checkCode, code);
        return click(reg, R.id.btn_reg);
    }

    private void registerPhone() {
        RegActivity reg = requestCode(PHONE);
        register(reg, code(PHONE));
        // A finished RegActivity is the sign that registration went through.
        assertTrue(reg.isFinishing());
    }

    private void registerEmail() {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        ImageView captcha = reg.findViewById(R.id.imgv_checkCode);
        // The drawable is set only once the captcha has been fetched, and by then its text has
        // been printed to the log.
        await(() -> captcha.getDrawable() != null);
        // The pattern takes the word after "captcha <digits>: ", which is the text the server
        // printed for the image.
        Matcher m = Pattern.compile("captcha \\d+: (\\w+)").matcher(log.toString());
        assertTrue(m.find());
        type(reg, R.id.et_phone, EMAIL);
        assertEquals(app().getString(R.string.reg_success), register(reg, m.group(1)));
        assertTrue(reg.isFinishing());
    }

    /** Logs in through the login screen and returns its toast. */
    private String login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, account);
        type(login, R.id.et_password, password);
        return click(login, R.id.btn_Login);
    }

    /** The app on another phone: nothing stored. */
    private static void newPhone() {
        // commit() writes synchronously, so the screens built next read the cleared preferences.
        app().getSharedPreferences("config", 0).edit().clear().commit();
    }

    private static void assertSession(String account, String password) {
        AppSettings settings = AppSettings.getInstance();
        assertTrue(settings.isLoggedIn());
        assertEquals(account, settings.getAccount());
        assertEquals(password, settings.getPass());
        // The password is checked both as typed and as its StringDigest digest.
        assertEquals(StringDigest.digest(password), settings.getPassword());
        // A non-empty uid shows that the server's answer was stored, not just the typed fields.
        assertFalse(settings.getUid().isEmpty());
    }

    /** The last code the server printed for the account. */
    private String code(String account) {
        Matcher m = Pattern.compile(" to " + Pattern.quote(account) + ": code (\\d+)").matcher(log.toString());
        String code = null;
        // The loop keeps the last match, so after a second request for the same account the newest
        // code wins. For example, lines with code 1111 and then 2222 give 2222.
        while (m.find()) {
            code = m.group(1);
        }
        assertNotNull(code);
        return code;
    }

    /** Taps the view and waits for the toast the answer shows. */
    private static String click(Activity activity, int id) {
        // Counting first means only a toast shown after this click ends the wait.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void await(BooleanSupplier done) {
        // This runs at most 400 rounds of 25 ms, about 10 s. Each round runs whatever the main
        // looper has queued, so answers posted to it are handled.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ApplicationManager app() {
        // The ApplicationManager singleton supplies the strings and the "config" preferences these
        // tests read and clear.
        return ApplicationManager.getInstance();
    }
}
