/*
 * Handles the second step of a password reset, where the user enters the SMS code and a new
 * password for the phone number passed in the "phoneNumber" extra. A 60-second countdown starts on
 * entry and again on each resend, and the resend button stays disabled until it finishes. The
 * confirm and resend actions call either the domestic or the "Abroad" controller method, chosen by
 * whether the country code is "CN". Controller results come back through onCommandResult and
 * onCommandError; a successful reset closes the screen.
 */
package com.galledex.kegeler.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.network.control.MException;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.CountDownHelper;
import com.galledex.kegeler.util.ValidationUtils;
import com.galledex.kegeler.view.CustomToast;

public class SmsVerifyActivity extends BaseActivity implements
        CountDownHelper.CountDownListener {

    /**
     * Length of the resend lockout. Multiplied by 1000 it gives 60,000 ms, counted down in 1000 ms
     * ticks.
     */
    public static final int COUNTDOWN_SECONDS = 60;

    private TextView phoneText;
    private EditText checkCodeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private Button confirmButton;
    private Button resendButton;

    private String phoneNumber;
    private ClickHandler clickHandler;

    private CountDownHelper countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup the base class makes during
        // its own onCreate finds this layout.
        setContentView(R.layout.activity_sms_verify);
        super.onCreate(savedInstanceState);

        phoneText = (TextView) findViewById(R.id.tv_phone);
        checkCodeEdit = (EditText) findViewById(R.id.et_checkCode);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        resendButton = (Button) findViewById(R.id.btn_checkCode_again);
        clickHandler = new ClickHandler();
        confirmButton.setOnClickListener(clickHandler);
        resendButton.setOnClickListener(clickHandler);
        passwordEdit.setHint(R.string.password_new_hint);
        titleText.setText(R.string.sms_verify);

        phoneNumber = getIntent().getStringExtra("phoneNumber");
        phoneText.setText(phoneNumber);
        countDownTimer = new CountDownHelper(this);
        countDownTimer.start((long) COUNTDOWN_SECONDS * 1000, 1000);
    }

    @Override
    public void onCommandResult(Command command, Object result) {
        super.onCommandResult(command, result);
        switch (command.action) {
            // A successful request for a code, of either kind, only shows a toast; the countdown
            // was already restarted when resend was tapped.
            case AUTH_CODE_PASSWORD:
            case HINTE_AUTH_CODE_PASSWORD:
                CustomToast.showShort(this,
                        R.string.request_auth_code_success);
                break;
            case RESET_PASSWORD:
            case HINTER_RESET_PASSWORD:
                CustomToast.showShort(this, R.string.reset_password_success);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommandError(Command command, MException exception) {
        super.onCommandError(command, exception);
        switch (command.action) {
            case AUTH_CODE_PASSWORD:
            case RESET_PASSWORD:
            case HINTER_RESET_PASSWORD:
                // The exception is checked for null before use, so an error with no exception
                // object shows nothing.
                if (exception != null) {
                    exception.toastException(this, command.action);
                }
                break;
            default:
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in onCreate or on resend.
        countDownTimer.cancel();
    }

    class ClickHandler implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The code is validated before the password, so only the first failing check is
            // reported. Both checks must pass before any reset request is sent.
            if (v == confirmButton) {
                String checkCode = checkCodeEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (!ValidationUtils.isValidAuthCode(checkCode)) {
                    CustomToast.showLong(SmsVerifyActivity.this,
                            R.string.auth_code_error);
                } else if (!ValidationUtils.isValidPassword(password)) {
                    CustomToast.showLong(SmsVerifyActivity.this,
                            R.string.password_error);
                } else if (AppUtils.getCountryCode(SmsVerifyActivity.this)
                        .equals("CN")) {
                    controller.resetPassword(phoneNumber, password, checkCode);
                } else {
                    controller.resetPasswordAbroad(phoneNumber, password, checkCode);
                }
            } else if (v == resendButton) {
                // The countdown restarts before the request is sent, so the button is locked even
                // if the request later fails.
                countDownTimer.start((long) COUNTDOWN_SECONDS * 1000, 1000);
                if (AppUtils.getCountryCode(SmsVerifyActivity.this)
                        .equals("CN")) {
                    controller.requestPasswordAuthCode(phoneNumber);
                } else {
                    controller.requestPasswordAuthCodeAbroad(phoneNumber);
                }
            }
        }
    }

    @Override
    public void onCountDownTick(int what, long millisUntilFinished) {
        // Disabled on every tick because a restarted countdown must lock the button again.
        // Remaining seconds use integer division: 59,400 ms shows as "59".
        resendButton.setEnabled(false);
        String msg = this.getResources().getString(
                R.string.count_down_handler);
        resendButton.setText(String.format(msg,
                Long.toString(millisUntilFinished / 1000)));
    }

    @Override
    public void onCountDownFinish() {
        resendButton.setText(getText(R.string.request_auth_code_again));
        resendButton.setEnabled(true);
    }
}
