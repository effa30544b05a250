/*
 * Registers a new account along one of two paths, chosen by comparing AppUtils.getCountryCode with
 * "CN". For CN the field takes a phone number: the user requests an auth code, which starts a
 * 60-second countdown on the request button, then registers with phone, password, code and the
 * stored user UUID. Elsewhere the same field takes an email, a captcha image keyed by a random
 * number is shown, and registration sends email, password, typed code and that key. Outcomes
 * arrive through BaseActivity's onCommandResult and onCommandError, keyed on command.action.
 */
package com.galledex.kegeler.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.network.control.MException;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.CountDownHelper;
import com.galledex.kegeler.util.ValidationUtils;
import com.galledex.kegeler.view.CustomToast;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.RequestParams;

import java.security.SecureRandom;
import java.util.Random;

public class RegActivity extends BaseActivity implements CountDownHelper.CountDownListener {

	private EditText phoneField, passwordField, codeField, emailField;
	private Button checkCodeButton, regButton;
	private CountDownHelper countDownHelper;
	/**
	 * Put into the launch intent by start(); it hides the header's right text and makes a
	 * successful registration open MainActivity.
	 */
	private static final int ACTION_FROM_MAIN = 1;
	private static final String ACTION_KEY = "e_action";
	public static final int COUNT_DOWN_SECONDS = 60;
	/**
	 * Stays 0 for any other launch; then the right text shows the existing-account link and
	 * success returns result code 1 to the caller.
	 */
	private int action = 0;

	private ImageView phoneIcon;
	private View agreementLine;
	private TextView agreementText;
	private ImageView codeImage;
	private BitmapUtils bitmapHelper;
	/**
	 * Key of the captcha image shown now. Each loadCaptcha replaces it, so the key sent with
	 * registration belongs to the last image loaded.
	 */
	private String randCode;
	private Random random;

	public static void start(final Context context) {
		Intent intent = new Intent(context, RegActivity.class);
		intent.putExtra(ACTION_KEY, ACTION_FROM_MAIN);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_reg_first);
		super.onCreate(savedInstanceState);

		phoneField = (EditText) findViewById(R.id.et_phone);
		passwordField = (EditText) findViewById(R.id.et_password);
		codeField = (EditText) findViewById(R.id.et_checkCode);
		agreementLine = findViewById(R.id.linea_user_agreement);
		agreementText = (TextView) findViewById(R.id.text_user_agreement);
		agreementText.setOnClickListener(new RegAgreementClickListener(this));
		RegClickListener regClickListener = new RegClickListener();

		checkCodeButton = (Button) findViewById(R.id.btn_checkCode);
		checkCodeButton.setOnClickListener(regClickListener);
		regButton = (Button) findViewById(R.id.btn_reg);
		regButton.setOnClickListener(regClickListener);

		codeImage = (ImageView) findViewById(R.id.imgv_checkCode);
		codeImage.setOnClickListener(regClickListener);

		countDownHelper = new CountDownHelper(this);
		bitmapHelper = new BitmapUtils(this);
		action = getIntent().getIntExtra(ACTION_KEY, 0);
		titleText.setText(getText(R.string.reg));
		if (action == ACTION_FROM_MAIN) {
			rightText.setVisibility(View.GONE);
		} else {
			rightText.setText(getText(R.string.existing_account));
		}
		phoneIcon=(ImageView) findViewById(R.id.tv_phone);
		random = new SecureRandom();
	}

	@Override
	public void onCountDownTick(final int countDownHelperId, final long milliseconds) {
		checkCodeButton.setEnabled(false);
		String countDownFormat = getResources().getString(R.string.count_down_handler);
		checkCodeButton.setText(String.format(countDownFormat, Long.toString(milliseconds / 1000)));
	}

	@Override
	public void onCountDownFinish() {
		checkCodeButton.setText(getText(R.string.request_auth_code_again));
		checkCodeButton.setEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Done in onResume so the country layout is reapplied each time the screen returns;
		// outside CN every resume also loads a fresh captcha and key.
		if (!AppUtils.getCountryCode(this).equals("CN")) {
			phoneIcon.setImageResource(R.mipmap.username_email);
			agreementLine.setVisibility(View.GONE);
			checkCodeButton.setVisibility(View.GONE);
			codeImage.setVisibility(View.VISIBLE);
			loadCaptcha();
			phoneField.setInputType(InputType.TYPE_CLASS_TEXT);
			// Allows up to 50 characters for an email, against 11 digits for a phone number in the
			// CN branch.
			phoneField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		} else {
			phoneIcon.setImageResource(R.mipmap.username_phone);
			agreementLine.setVisibility(View.VISIBLE);
			checkCodeButton.setVisibility(View.VISIBLE);
			codeImage.setVisibility(View.GONE);
			phoneField.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_CLASS_PHONE);
			phoneField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		}
	}

	@Override
	public void onCommandResult(Command command, Object obj) {
		super.onCommandResult(command, obj);
		switch (command.action) {
		// Both register actions share one success path: open MainActivity when launched by
		// start(), otherwise hand result 1 back; the screen closes either way.
		case UREG:
		case REG:
			CustomToast.showShort(this, R.string.reg_success);
			if (action == ACTION_FROM_MAIN) {
				MainActivity.start(this);
			} else {
				this.setResult(1);
			}
			this.finish();
			break;
		case AUTH_CODE_REG:
			CustomToast.showShort(this, R.string.request_auth_code_success);
			break;
		}
	}

	@Override
	public void onCommandError(Command command, MException ex) {
		switch (command.action) {
		// REG and UREG have no break, so after the loading dialog is dismissed they also run the
		// AUTH_CODE_REG branch and toast the exception when it is present.
		case UREG:
		case REG:
			loadingDialog.dismiss();
			countDownHelper.cancel();
		case AUTH_CODE_REG:
			if (ex != null) {
				countDownHelper.cancel();
				ex.toastException(this, command.action);
			}
			break;
		}
		// The base handler runs after the local cleanup.
		super.onCommandError(command, ex);
	}

	private class RegClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_checkCode:
				if (AppUtils.getCountryCode(RegActivity.this).equals("CN")) {
					String phoneNo = phoneField.getText().toString();
					if (ValidationUtils.isValidPhone(phoneNo)) {
						controller.requestRegAuthCode(phoneNo);
						// The countdown (60,000 ms, ticking every 1,000 ms) starts as soon as the
						// request is sent, not on success; onCommandError cancels it.
						countDownHelper.start(COUNT_DOWN_SECONDS * 1000L, 1000L);
					} else {
						CustomToast.showLong(RegActivity.this, R.string.mobile_error);
					}
				}
				break;
			case R.id.imgv_checkCode:
				if (!AppUtils.getCountryCode(RegActivity.this).equals("CN")) {
					loadCaptcha();
				}
				break;
			case R.id.btn_reg:
				String phoneNo = phoneField.getText().toString();
				String password = passwordField.getText().toString();
				String code = codeField.getText().toString();
				// Checks run in order: password, code, then phone or email. Only the first failure
				// is toasted and nothing is sent.
				if (!ValidationUtils.isValidPassword(password)) {
					CustomToast.showLong(RegActivity.this, R.string.password_error);
				} else if(!ValidationUtils.isValidVerificationCode(code, RegActivity.this)){
					CustomToast.showLong(RegActivity.this, R.string.auth_code_error);
				} else {
					if (AppUtils.getCountryCode(RegActivity.this).equals("CN")) {
						if (ValidationUtils.isValidPhone(phoneNo)) {
							loadingDialog.show();
							controller.register(phoneNo, password, code, AppSettings.getInstance().getUserUuid());
						} else {
							CustomToast.showLong(RegActivity.this, R.string.mobile_error);
						}
					} else {
						if (TextUtils.isEmpty(phoneNo)) {
							CustomToast.showLong(RegActivity.this, R.string.username_str);
						} else if (!ValidationUtils.isValidEmail(phoneNo)) {
							CustomToast.showLong(RegActivity.this, R.string.email_err);
						} else {
							loadingDialog.show();
							Log.i("", "dev....email="+phoneNo+" code="+code+" randCode="+randCode);
							controller.registerByEmail(phoneNo, password, code, randCode);
						}
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onHeaderRightClick() {
		super.onHeaderRightClick();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no later tick updates the button of a destroyed screen.
		countDownHelper.cancel();
	}

	/** Loads a new captcha image for a freshly generated random key. */
	private void loadCaptcha() {
		// nextInt(999999) yields 0 to 999998, written as a plain decimal with no padding; for
		// example, 4821 becomes "4821".
		randCode=Integer.toString(random.nextInt(999999));
		Log.i("", "rand_code="+randCode+" path="+"https://192.168.0.56:8080/bbs/getverifycode/?key_id="+randCode);
		bitmapHelper.display(codeImage, ServerConfig.url("https://192.168.0.56:8080/bbs/getverifycode/?key_id="+randCode));
	}

	private void sendRequest(String url, RequestParams params, int type) {
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		client.setTimeout(10000);
		client.get(url, params, new RegResponseHandler(this));
	}
}
