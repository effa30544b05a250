/*
 * Explains how to find the training muscle with a titled page and a scene animation, and routes
 * the user onward from its exercise button. If ApplicationManager reports a connected Bluetooth
 * state, the button opens PrepareBeforeUseActivity. Otherwise it opens ConnectDiloagActivity,
 * tagged with start source SOURCE_4. The header's left button closes the page.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.view.SceneAnimation;

public class FindMuscleActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
    private ImageView sceneView;
    private AnimationDrawable sceneAnimation;

	private TextView backButton;
	private TextView exerciseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_muscle);
        titleText = (TextView) findViewById(R.id.tv_common_activity_header_content);
        titleText.setText(R.string.find_compact);
        backButton = (TextView) findViewById(R.id.tv_common_activity_header_left);
        backButton.setOnClickListener(this);

        exerciseButton = (TextView) findViewById(R.id.tv_how_exercise_activity_find_musle);
        exerciseButton.setOnClickListener(this);
        initViews();
    }

    private void initViews() {


        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);


        sceneView = (ImageView) findViewById(R.id.iv2);
        sceneView.setImageResource(R.mipmap.jin1);
        // The two arrays pair index by index, so jin2 gets 500 while each of the other five images
        // gets 150.
        int[] imageSet = {R.mipmap.jin1, R.mipmap.jin2,
                R.mipmap.song1, R.mipmap.song2, R.mipmap.song3, R.mipmap.song4};
        int[] durations = {150, 500, 150, 150, 150, 150};
        new SceneAnimation(sceneView, imageSet, durations);

        // Replacing the image source swaps the ImageView's drawable for animation_findmuscle, and
        // the cast keeps that animation.
        sceneView.setImageResource(R.drawable.animation_findmuscle);
        sceneAnimation = (AnimationDrawable) sceneView.getDrawable();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
     protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_how_exercise_activity_find_musle:
                //如果应用已经连接，指南按钮会跳转到练习准备页面，否则跳转到连接页面
                if(ApplicationManager.getInstance().getConnectionState()==BluetoothProfile.STATE_CONNECTED){
                    startActivity(new Intent(this, PrepareBeforeUseActivity.class));
                }else{

                    Intent connectIntent = new Intent(this, ConnectDiloagActivity.class);
                    // SOURCE_4 is 1004, and ConnectDiloagActivity reads it into startSource in its
                    // onCreate.
                    connectIntent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE , ConnectDiloagActivity.SOURCE_4);
                    startActivity(connectIntent);
                }
                break;
            case R.id.tv_common_activity_header_left:
                finish();
                break;
        }
    }
}
