/*
 * Starts a password reset along one of two paths, chosen by comparing AppUtils.getCountryCode with
 * "CN". For CN only the phone layout shows: btn_next checks the number and requests a password
 * auth code, and on success the number is passed to SmsVerifyActivity, which replaces this screen.
 * Otherwise the email layout shows: btnGetCode requests a code by email, and btnConfirm sends
 * email, new password and code. A successful reset hands the email back to the caller with result
 * code 0. The phoneNumber and email fields carry the submitted values from the click to the
 * success callback.
 */
package com.galledex.kegeler.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.galledex.kegeler.R;
import com.galledex.kegeler.network.control.Action;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.network.control.MException;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.ValidationUtils;
import com.galledex.kegeler.view.CustomToast;

public class RequestPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneField;
	private View cnLayout;
	private View enLayout;
	private EditText emailField, codeField, passwordField;
	/**
	 * Written in onClick and read in onCommandResult, so they hold the values from the last
	 * submitted request.
	 */
	private String phoneNumber, email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_request_password);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		titleText.setText(getText(R.string.reset_password));

		cnLayout = findViewById(R.id.layCH);
		findViewById(R.id.btn_next).setOnClickListener(this);
		phoneField = (EditText) findViewById(R.id.et_phone);

		enLayout = findViewById(R.id.layEn);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnGetCode).setOnClickListener(this);

		emailField = (EditText) findViewById(R.id.editEmail);
		codeField = (EditText) findViewById(R.id.editCode);
		passwordField = (EditText) findViewById(R.id.editPwd);

		// Only one of the two layouts is visible at a time, which decides which buttons the user
		// can reach.
		if (AppUtils.getCountryCode(this).equals("CN")) {
			cnLayout.setVisibility(View.VISIBLE);
			enLayout.setVisibility(View.GONE);
		} else {
			cnLayout.setVisibility(View.GONE);
			enLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onCommandResult(Command command, Object obj) {
		super.onCommandResult(command, obj);
		if (command.action == Action.AUTH_CODE_PASSWORD) {
			Intent intent = new Intent(getApplicationContext(), SmsVerifyActivity.class);
			// SmsVerifyActivity receives the number under the extra key "phoneNumber".
			intent.putExtra("phoneNumber", phoneNumber);
			startActivity(intent);
			finish();
		} else if (command.action == Action.HINTE_AUTH_CODE_PASSWORD) {
			Log.i("", "dev....获取邮件验证码成功");
			CustomToast.showLong(this, R.string.yanzhengma_login_pl);
		} else if (command.action == Action.HINTER_RESET_PASSWORD) {
			Log.i("", "dev....找回密码成功");
			CustomToast.showLong(this, R.string.mima_login_pl);
			Intent intent = new Intent();
			intent.putExtra("email", email);
			setResult(0, intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Sets the phone field's input type and length on every resume (11 for CN, 50 otherwise),
		// although outside CN its layout is hidden.
		if (AppUtils.getCountryCode(this).equals("CN")) {
			phoneField.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_CLASS_PHONE);
			phoneField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		} else {
			phoneField.setInputType(InputType.TYPE_CLASS_TEXT);
			phoneField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		}
		super.onResume();
	}

	@Override
	public void onCommandError(Command command, MException ex) {
		super.onCommandError(command, ex);
		// Only the two code requests dismiss the loading dialog here; the email reset request in
		// btnConfirm does not show it.
		if (command.action == Action.AUTH_CODE_PASSWORD || command.action == Action.HINTE_AUTH_CODE_PASSWORD) {
			loadingDialog.dismiss();
			if (ex != null) {
				ex.toastException(this, command.action);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGetCode: {
			String toAddress = emailField.getText().toString();
			if (TextUtils.isEmpty(toAddress)) {
				CustomToast.showLong(this, R.string.username_str);
			} else if (!ValidationUtils.isValidEmail(toAddress)) {
				CustomToast.showLong(this, R.string.email_err);
			} else {
				loadingDialog.show();
				controller.requestEmailAuthCode(toAddress);
			}
		}
			break;
		case R.id.btnConfirm: {
			email = emailField.getText().toString();
			String password = passwordField.getText().toString();
			String code = codeField.getText().toString();
			// Checks run in order: email present, email format, code present, password present.
			// The first failure is toasted and nothing is sent; the password is only checked for
			// being non-empty.
			if (TextUtils.isEmpty(email)) {
				CustomToast.showLong(this, R.string.mobile_hint3);
			} else if (!ValidationUtils.isValidEmail(email)) {
				CustomToast.showLong(this, R.string.email_err);
			} else if (TextUtils.isEmpty(code)) {
				CustomToast.showLong(this, R.string.auth_code_hint);
			} else if (TextUtils.isEmpty(password)) {
				CustomToast.showLong(this, R.string.password_hint);
			} else {
				controller.resetPasswordByEmail(email, password, code);
			}
		}
			break;
		case R.id.btn_next:
			// Stored before the check, so an invalid number is kept in the field but no request is
			// sent.
			phoneNumber = phoneField.getText().toString();
			if (!ValidationUtils.isValidPhone(phoneNumber)) {
				CustomToast.showLong(this, R.string.mobile_error);
				break;
			}
			loadingDialog.show();
			controller.requestPasswordAuthCode(phoneNumber);
		// btn_next falls through into default, which only breaks.
		default:
			break;
		}
	}
}
