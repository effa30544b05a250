/*
 * Runs one of four massage modes on the connected device. Tapping a mode starts a Timer that runs
 * that mode's TimerTask every 500 ms, and each task calls sendPulse, which reads the seek bar and
 * sends a command through the Bluetooth service. Tapping the running mode stops it, and tapping
 * another one switches to it. With no link, the tap opens the connect dialog instead.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.ble.BluetoothLeService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The massage screen of the exercise tab: four pulse modes sent to the device every 500 ms at the
 * seek bar's strength, until the mode is tapped again, the screen is left or the link is lost.
 */
public class MassageActivity extends Activity implements View.OnClickListener {

    /**
     * MODE_IDS, MODE_NAMES and modeButtons share indexes: index i is one mode's button, its label
     * and, in startMassage, its task.
     */
    private static final int[] MODE_IDS = {R.id.rb_massage_mode1, R.id.rb_massage_mode2,
            R.id.rb_massage_mode3, R.id.rb_massage_mode4};
    private static final int[] MODE_NAMES = {R.string.goo_goo, R.string.shifty,
            R.string.young_girl_rhythm, R.string.whirligig};

    private final RadioButton[] modeButtons = new RadioButton[MODE_IDS.length];
    private final MassageBluetoothReceiver receiver = new MassageBluetoothReceiver(this);
    private SeekBar strengthSeekBar;
    private TextView modeText;
    private Timer timer;
    /**
     * Index of the running mode, or -1 when none runs.
     */
    private int mode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massage);
        findViewById(R.id.tv_common_activity_header_left).setOnClickListener(this);
        modeText = (TextView) findViewById(R.id.tv_activity_massage_mode_center);
        strengthSeekBar = (SeekBar) findViewById(R.id.seekBar_activity_massage_strength);
        // Progress runs from 0 to 99 and starts at 40; sendPulse turns it into a strength of 10 to
        // 49 (49.6 truncated).
        strengthSeekBar.setMax(99);
        strengthSeekBar.setProgress(40);
        for (int i = 0; i < MODE_IDS.length; i++) {
            modeButtons[i] = (RadioButton) findViewById(MODE_IDS[i]);
            modeButtons[i].setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_PRESS_CHANGED);
        filter.addAction(BluetoothLeService.ACTION_POWER_CHANGED);
        // Registered in onResume and unregistered in onPause, so link, press and power broadcasts
        // are heard only while the screen is in front.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        // Stopping on pause means no pulses are sent while the screen is hidden.
        stopMassage();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_common_activity_header_left) {
            finish();
            return;
        }
        for (int i = 0; i < MODE_IDS.length; i++) {
            if (v.getId() != MODE_IDS[i]) {
                continue;
            }
            // getConnectionState reports disconnected while the service is absent, so a mode
            // starts only when the service exists. Without a link, the tap's check is undone and
            // the connect dialog opens with SOURCE_3 as its start source.
            if (ApplicationManager.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                modeButtons[i].setChecked(false);
                Intent intent = new Intent(this, ConnectDiloagActivity.class);
                intent.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, ConnectDiloagActivity.SOURCE_3);
                startActivity(intent);
            } else if (i == mode) {
                stopMassage();
            } else {
                startMassage(i);
            }
        }
    }

    private void startMassage(int newMode) {
        // stopMassage cancels any running timer, resets mode and unchecks every button, so the new
        // mode's button is checked again after it.
        stopMassage();
        mode = newMode;
        modeButtons[mode].setChecked(true);
        modeText.setText(MODE_NAMES[mode]);
        TimerTask task;
        // Index 3, or any other index, falls through to FourStepTask.
        if (mode == 0) {
            task = new SingleStrokeTask(this);
        } else if (mode == 1) {
            task = new TwelveStepTask(this);
        } else if (mode == 2) {
            task = new AlternatingPressTask(this);
        } else {
            task = new FourStepTask(this);
        }
        timer = new Timer();
        // With a delay of 0 the first pulse goes out at once, then every 500 ms on the Timer's own
        // thread.
        timer.schedule(task, 0, 500);
    }

    private void stopMassage() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mode = -1;
        for (RadioButton button : modeButtons) {
            button.setChecked(false);
        }
    }

    /** One pulse of the running mode: its duration and a step factor scaled by the strength. */
    void sendPulse(int duration, int factor) {
        // Example: progress 40 gives 40 * 0.4 + 10 = 26, so a factor of 2 sends 52 with the given
        // duration.
        int strength = (int) (strengthSeekBar.getProgress() * 0.4 + 10);
        ApplicationManager.getBluetoothService().sendCommand(duration, strength * factor);
    }

    void onDeviceDisconnected() {
        stopMassage();
    }
}
