/*
 * Lets a logged-in user change their password. onClick checks the three input fields in order and
 * stops with a toast at the first failed check. Only when all checks pass does it show the loading
 * dialog and call changePwd. changePwd posts the digested old and new passwords with the session
 * token, and ChangePwdResponseHandler receives the reply along with the new plain password.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.util.DebugLog;
import com.galledex.kegeler.util.StringDigest;
import com.galledex.kegeler.view.AppDialog;
import com.loopj.android.http.RequestParams;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

	/**
	 * This is public, so code outside the activity can close it once the request ends.
	 */
	public AppDialog loadingDialog;

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initViews();
	}

	private void initViews() {
		loadingDialog = new AppDialog(this, R.layout.dialog_loading, 0,
				R.style.custom_loading_dialog);

		View leftButton = findViewById(R.id.tv_header_left);
		leftButton.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_header_content);
		title.setText(getResources().getString(R.string.change_pwd));

		TextView rightButton = (TextView) findViewById(R.id.tv_header_right);
		rightButton.setText(getResources().getString(R.string.baocun));
		rightButton.setOnClickListener(this);

		oldPwdEdit = (EditText) findViewById(R.id.old_psw);
		newPwdEdit = (EditText) findViewById(R.id.new_psw_ed);
		confirmPwdEdit = (EditText) findViewById(R.id.confirm_psw);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_left:
			finish();
			break;

		case R.id.tv_header_right:

			DebugLog.d("",
					"robin......strOldPwd=***"
							+ " pass=***");

			// The checks run in this order: the old password is not empty, it equals the stored
			// password, the new one is not empty, and it equals the confirmation. An empty
			// confirmation therefore fails only at the last check.
			String oldPwd = oldPwdEdit.getText().toString();
			String newPwd = newPwdEdit.getText().toString();
			String confirmPwd = confirmPwdEdit.getText().toString();

			if (TextUtils.isEmpty(oldPwd)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.password_old_hint),
						Toast.LENGTH_LONG).show();

				return;
			}

			if (!oldPwd.equals(AppSettings.getInstance().getPass())) {
				Toast.makeText(
						this,
						getResources().getString(R.string.password_old_err),
						Toast.LENGTH_LONG).show();

				return;
			}

			if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.password_new_hint),
						Toast.LENGTH_LONG).show();

				return;
			}

			if (!newPwd.equals(confirmPwd)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.password_confirm_error),
						Toast.LENGTH_LONG).show();

				return;
			}

			String token = AppSettings.getInstance().getToken();

			// The dialog is shown only after validation passes, so a failed check never leaves a
			// spinner on screen.
			loadingDialog.show();

			changePwd(newPwd, oldPwd, token);
			break;

		default:
			break;
		}
	}

	private void changePwd(String newPwd, String oldPwd, String token) {

		DebugLog.d("", "robin....changePwd()...newPwd=*** oldPwd=***"
				+ " token=***");
		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

		RequestParams params = new RequestParams();

		// Both passwords go through StringDigest before sending, while the token is sent as
		// stored.
		params.put("oldpwd", StringDigest.digest(oldPwd));
		params.put("newpwd", StringDigest.digest(newPwd));
		params.put("token", token);
		// The request gives up after 3000 ms.
		client.setTimeout(3000);

		DebugLog.d("", "robin....修changePwd()...params=***");

		client.post(this,
				ServerConfig.url("https://192.168.0.56:8080/bbs/setuserpwd"), params,
				new ChangePwdResponseHandler(this, newPwd));
	}

}
