/*
 * Login screen that picks phone or email sign-in from the device's country code. "CN" gives an
 * 11-digit phone field with a phone icon; any other code gives a text field of up to 50 characters
 * with an email icon. When the login button is pressed, the entered values go into the static
 * username and password fields and are checked. If they pass, they are handed to the inherited
 * controller, a loading dialog is shown and the request time is saved. The inherited command
 * callbacks close the screen on a LOGIN or ULOGIN result, and on failure they dismiss the dialog
 * and report the error. A registration started from the header's right text that returns result
 * code 1 also closes this screen.
 */
package com.galledex.kegeler.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.network.control.Action;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.network.control.MException;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.ValidationUtils;
import com.galledex.kegeler.view.CustomToast;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Calendar;

public class LoginActivity extends BaseActivity {

    /**
     * Public and static, so the last entered credentials stay readable from other classes after
     * this screen closes.
     */
    public static String username;
    public static String password;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Button forgotButton;
    private LoginClickListener loginClickListener;
    private SharedPreferences prefs;
    private long loginTime;
    private Calendar calendar;
    private ImageView accountIcon;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The new-task flag lets this be started from a context that is not an activity.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_first);
        super.onCreate(savedInstanceState);

        titleText.setText(getText(R.string.login));
        rightText.setText(getResources().getText(R.string.reg));
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        SpannableString spannableString = new SpannableString(getString(R.string.password_hint));
        // The dimension is read in its text form, such as "15.0sp". Splitting on "sp" and parsing
        // leaves 15.0, which is cast to 15, and the true flag makes that size density-independent.
        String size = getString(R.dimen.font_login2);
        double number = Double.parseDouble(size.split("sp")[0]);
        AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan((int)number, true);
        spannableString.setSpan(fontSize,0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(spannableString);
        passwordEdit.setHint(spannedString);

        accountIcon = (ImageView)findViewById(R.id.tv_phone);

        loginButton = (Button) findViewById(R.id.btn_Login);
        forgotButton = (Button) findViewById(R.id.btn_forgotPassword);
        loginClickListener = new LoginClickListener();
        loginButton.setOnClickListener(loginClickListener);
        forgotButton.setOnClickListener(loginClickListener);
        // The same "config" preferences file MainActivity reads; here it only receives the login
        // time.
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        calendar = Calendar.getInstance();

        if (AppUtils.getCountryCode(this).equals("CN")){
            accountIcon.setImageResource(R.mipmap.username_phone);
        }else {
            accountIcon.setImageResource(R.mipmap.username_email);
        }

    }

    @Override
    protected void onResume() {
        // Set on every resume rather than once, so a country change made while the screen was in
        // the background takes effect on return.
        if (AppUtils.getCountryCode(this).equals("CN")){
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }else {
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        super.onResume();
    }

    @Override
    protected void onHeaderRightClick() {
        super.onHeaderRightClick();
        Intent intent = new Intent(this, RegActivity.class);
        // Request code 1 is matched in onActivityResult below.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only registration's result code 1 closes the login screen; any other result leaves it
        // open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == loginButton) {
                username = phoneEdit.getText().toString();
                password = passwordEdit.getText().toString();
                // Checks run in order: a CN user needs a valid phone number, others only a
                // non-empty account, then every user needs a valid password. The first failure
                // shows a toast and nothing is sent.
                if (!ValidationUtils.isValidPhone(username) && AppUtils.getCountryCode(LoginActivity.this).equals("CN")) {
                    CustomToast.showLong(LoginActivity.this, R.string.mobile_error);
                }else if (TextUtils.isEmpty(username) && !AppUtils.getCountryCode(LoginActivity.this).equals("CN")){
                    CustomToast.showLong(LoginActivity.this, R.string.mobile_error);
                }else if (!ValidationUtils.isValidPassword(password)) {
                    CustomToast.showLong(LoginActivity.this, R.string.password_error);
                } else if (AppUtils.getCountryCode(LoginActivity.this).equals("CN")) {
                    loadingDialog.show();
                    controller.loginByPhone(username, password);
                    // The time is taken when the request is sent, not when it succeeds, and commit
                    // writes it synchronously before the click returns.
                    loginTime = Calendar.getInstance().getTimeInMillis();
                    prefs.edit().putLong("loginTime",loginTime).commit();
                }else {
                    loadingDialog.show();
                    controller.loginByEmail(username, password);
                    loginTime = Calendar.getInstance().getTimeInMillis();
                    prefs.edit().putLong("loginTime",loginTime).commit();
                }
            } else if (v == forgotButton) {
                openActivity(RequestPasswordActivity.class);
            }
        }
    }

    /**
     * Posts directly with a 10-second timeout, handing the response to a LoginResponseHandler
     * built with this activity.
     */
    private void postLogin(String url, RequestParams params) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(10000);
        httpClient.post(url, params, new LoginResponseHandler(this));
    }

    @Override
    public void onCommandResult(Command command, Object object) {
        super.onCommandResult(command, object);
        switch (command.action) {
            // Both login actions share one outcome: a success toast, then closing the screen.
            case ULOGIN:
            case LOGIN:
                CustomToast.showLong(this, R.string.login_success);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommandError(Command command, MException e) {
        super.onCommandError(command, e);
        // Errors for other commands are left to the base class. If e is null, only the dialog is
        // dismissed.
        if (command.action == Action.LOGIN || command.action == Action.ULOGIN) {
            loadingDialog.dismiss();
            if (e != null) {
                e.toastException(LoginActivity.this, command.action);
            }
        }
    }
}
