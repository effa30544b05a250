/*
 * Menu screen that offers three exercise games and a header back button. Each game button sets the
 * app-wide competitive-exit flag in AppSettings to true before starting FishActivity,
 * CatFlyActivity or WeightLiftingActivity, so the flag is in place when the game screen is
 * created. The back button just finishes this activity.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;

public class PrivateLessonHallActivity extends Activity implements View.OnClickListener{
	private Button fishButton;
	private Button catFlyButton;
	private Button weightButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_lesson_hall);
		initViews();
	}
	private void initViews() {
		
		TextView title = (TextView)findViewById(R.id.tv_common_activity_header_content);
		title.setText(getString(R.string.private_lesson));
		
		// The common header's left text view acts as the back control.
		findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
		findViewById(R.id.button_activity_private_lesson_mall_option1).setOnClickListener(this);
		findViewById(R.id.button_activity_private_lesson_mall_option2).setOnClickListener(this);
		findViewById(R.id.button_activity_private_lesson_mall_option3).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_activity_private_lesson_mall_option1:
			// All three game choices set the same flag the same way; only the activity launched
			// differs.
			AppSettings.getInstance().setGameCompetitiveExit(true);
			startActivity(new Intent(this, FishActivity.class));
			break;
		case R.id.button_activity_private_lesson_mall_option2:
			AppSettings.getInstance().setGameCompetitiveExit(true);
			startActivity(new Intent(this, CatFlyActivity.class));
			break;
		case R.id.button_activity_private_lesson_mall_option3:
			AppSettings.getInstance().setGameCompetitiveExit(true);
			startActivity(new Intent(this, WeightLiftingActivity.class));
			break;
		case R.id.tv_common_activity_header_left:
			finish();
			break;

		default:
			break;
		}
		
	}

}
