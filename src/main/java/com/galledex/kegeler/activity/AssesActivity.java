/*
 * Runs the pelvic floor muscle assessment screen. A start click moves it from the idle state 0
 * into the grip phase. From there, each step method sets currentState and either posts a helper
 * task on the one shared Handler or plays an audio prompt from the assets. updatePressure adds
 * readings to a scrolling line chart, and the peak helpers derive pressure, rate and hold time
 * from pressureList. finishAssessment averages three samples each of explosive, grip and stamina
 * into a 0–100 score and hands it to AssessResultActivity. The lifecycle methods pair receiver
 * registration with media and sensor pausing, and onDestroy cancels pending tasks and restores the
 * saved music volume.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
import com.galledex.kegeler.core.AppSettings;
import com.galledex.kegeler.core.ServerConfig;
import com.galledex.kegeler.entity.PressureInfo;
import com.galledex.kegeler.util.AppUtils;
import com.galledex.kegeler.util.AudioPlayer;
import com.galledex.kegeler.util.DataCollector;
import com.galledex.kegeler.view.DrawChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssesActivity extends Activity implements View.OnClickListener {

    /**
     * activeInstance is static, so whichever AssesActivity last ran initializeState can be reached
     * from other classes; assessing is likewise one flag shared by all instances.
     */
    public static Activity activeInstance;
    static boolean assessing = false;

    static String tag = "HowExerciseActivity";

    /**
     * Must run after setContentView, because each lookup searches the activity_assess layout.
     * Clicks on the header, volume switch and start button come back to this activity's onClick,
     * and chronometer ticks go to AssesChronometerListener.
     */
    private void bindViews() {
        headerLeftText = (TextView) findViewById(R.id.tv_common_activity_header_left);
        headerTitle = (TextView) findViewById(R.id.tv_common_activity_header_content);
        headerTitle.setText(R.string.muscle_health_ass);
        headerLeftText.setOnClickListener(this);
        volumeSwitch = (ImageView) findViewById(R.id.iv_activity_assess_volume_switch);
        volumeSwitch.setOnClickListener(this);
        shellImage = (ImageView) findViewById(R.id.imageView_activity_assess_shell);
        startButton = (ImageView) findViewById(R.id.imageView_activity_assess_start_button);
        startButton.setOnClickListener(this);
        timer = (Chronometer) findViewById(R.id.chronometer_assess);
        timer.setOnChronometerTickListener(new AssesChronometerListener(this));
        stepIntroText = (TextView) findViewById(R.id.tv_activity_assess_step_introduction);
        countdownLayout = (RelativeLayout) findViewById(R.id.rl_activity_assess_countdown);
        countdownText = (TextView) findViewById(R.id.tv_activity_assess_countdown_text);
        countdownNumber = (TextView) findViewById(R.id.tv_activity_assess_countdown_number);
    }

    /**
     * Step codes stored in currentState, where 0 means idle; onClick reacts only to 0 and
     * stateFifth.
     */
    private static int stateStart = 1001;

    private static int stateSecond = 1002;

    private static int stateThird = 1003;

    private static int stateFourth = 1004;

    private static int stateFifth = 1005;
    private static int stateSixth = 1006;
    private static int stateSeventh = 1007;
    static int stateGripping = 1008;
    static int stateRelaxing = 1009;
    static int stateGripHold = 1010;
    static int stateExplosiveRelax = 1011;
    static int stateExplosiveSqueeze = 1012;
    static int stateExplosiveCountdown = 10013;

    /**
     * Set by startTimer to the length it is given; startGripPhase passes 3600.
     */
    long durationSeconds = 0;

    int currentState = 0;

    /**
     * Entry point for a start click while idle. It sets the grip state, restarts the chronometer
     * from now, and makes the button unclickable so another tap cannot restart the flow. It then
     * shows the grip instruction and plays its prompt.
     */
    private void startGripPhase() {
        currentState = stateGripping;
        startTimer(3600);
        disableStartButton();
        stepIntroText.setVisibility(View.VISIBLE);
        stepIntroText.setText(getString(R.string.pelvic_floor_muscle_gripping_force));
        playAudio("21.mp3");
    }

    /**
     * Sets the grip state again and plays a different prompt from startGripPhase, without touching
     * the timer or the button.
     */
    final void playGripIntro() {
        currentState = stateGripping;
        playAudio("20.mp3");
    }

    /**
     * Replaces the step text with the countdown panel, starting at 3 with the ready label;
     * INVISIBLE keeps the step text's space in the layout.
     */
    final void showCountdown() {
        countdownLayout.setVisibility(View.VISIBLE);
        stepIntroText.setVisibility(View.INVISIBLE);
        countdownText.setText(R.string.ready);
        countdownNumber.setText("3");
        playAudio("07.mp3");
    }

    /**
     * The state is set before the post, so during the one-second wait currentState already reads
     * stateGripHold; JinshoujinStepTask then runs on the main thread through handler.
     */
    final void scheduleGripHold() {
        currentState = stateGripHold;
        handler.postDelayed(new JinshoujinStepTask(this), 1000L);
    }

    /**
     * Posts AssesStartRunnable at 1.2 s and AssesStopRunnable at 1.6 s, so the two run 400 ms
     * apart and in that order on the shared handler.
     */
    private void scheduleDeviceCue() {
        handler.postDelayed(new AssesStartRunnable(this), 1200L);
        handler.postDelayed(new AssesStopRunnable(this), 1600L);
    }

    /**
     * Rebases the chronometer to now without starting or stopping it.
     */
    private void resetTimer() {
        timer.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * Order matters here. The handler, the audio objects and pressureList must exist before any
     * step or callback uses them, and initChart needs the chart view inflated in onCreate. The
     * server request goes out last and answers asynchronously.
     */
    private void initializeState() {
        pressureList = new ArrayList<>();
        handler = new Handler();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioPlayer = new AudioPlayer();
        pressureSensor = new DataCollector();
        pressureSensor.init();
        activeInstance = this;
        resetSamples();
        initChart();
        fetchMaxPelvicMuscle();
    }

    private int savedVolume;
    float staminaSample1;
    float staminaSample2;
    float staminaSample3;
    /**
     * Three readings for each measure; finishAssessment averages each group of three.
     */
    long gripSample1, gripSample2, gripSample3, explosiveSample1, explosiveSample2, explosiveSample3;

    private void resetSamples() {
        staminaSample1 = staminaSample2 = staminaSample3 = 0.0F;
        gripSample1 = gripSample2 = gripSample3 = 0L;
        explosiveSample1 = explosiveSample2 = explosiveSample3 = 0L;
    }

    /**
     * Returns to idle state 0, so the next start click runs startGripPhase again, and re-enables
     * the button that startGripPhase disabled.
     */
    private void resetAssessing() {
        assessing = false;
        currentState = 0;
        enableStartButton();
        stepIntroText.setVisibility(View.VISIBLE);
        stepIntroText.setText(R.string.start_pinggu);
    }

    /**
     * As with scheduleGripHold, the state is already stateExplosiveSqueeze during the one-second
     * delay before ShoujinStepTask runs.
     */
    final void scheduleExplosiveSqueeze() {
        currentState = stateExplosiveSqueeze;
        handler.postDelayed(new ShoujinStepTask(this), 1000L);
    }

    /**
     * Elapsed seconds from the peak sample to the recovery sample. Example: a peak at 1700 ms and
     * recovery at 4200 ms give 2.5. When the peak is the first sample, findRecoveryIndex returns 0
     * and the result is 0. Needs a non-empty pressureList, since get throws
     * IndexOutOfBoundsException otherwise.
     */
    final float getPeakDurationSeconds() {
        return (pressureList.get(findRecoveryIndex()).getTime() - pressureList.get(findPeakIndex())
                .getTime()) / 1000f;
    }

    /**
     * An empty list yields 0 instead of indexing into it.
     */
    final long getPeakPressure() {
        if (pressureList.size() == 0) {
            return 0L;
        }
        return pressureList.get(findPeakIndex()).getPressureValue();
    }

    /**
     * Pressure units per second from the first sample up to the peak, using long division.
     * Example: a peak of 300 reached 1500 ms after the first sample gives 300*1000/1500 = 200.
     * Requires at least one sample.
     */
    final long getPeakRate() {
        long timeSpan;
        long oldtime = pressureList.get(0).getTime();
        int peakPressure = pressureList.get(findPeakIndex()).getPressureValue();
        long peaktime = pressureList.get(findPeakIndex()).getTime() - pressureList.get(0).getTime();
        // avoid dividing by zero when the peak is the first sample
        timeSpan = peaktime == 0L ? 1000L : peaktime;
        // With the 1000 ms fallback, a peak at the first sample gives a rate equal to the peak
        // pressure itself.
        return peakPressure * 1000 / timeSpan;

    }

    private void findPeakIndexBoxed() {
        List<Integer> pressureList1 = new ArrayList<>();
        int i = 0;
        for (int n = 0; n < pressureList.size(); n++) {
            if (pressureList1.get(n) > pressureList1.get(i)) {
                i = n;
            }
        }
    }

    /**
     * Returns the index of the first highest pressure. The strict > keeps the earliest of equal
     * maxima, so values 3, 7, 7 give 1. An empty list gives 0.
     */
    private int findPeakIndex() {
        int i = 0;
        for (int n = 0; n < pressureList.size(); n++) {
            if (pressureList.get(n).getPressureValue() > pressureList.get(i).getPressureValue()) {
                i = n;
            }
        }
        return i;
    }

    /**
     * If the peak is the first sample it returns 0, so the measured duration is zero. If no later
     * sample drops below the threshold, it falls back to the last index.
     */
    private int findRecoveryIndex() {
        int peakIndex = findPeakIndex();
        if (peakIndex != 0) {
            // first sample after the peak that falls below 70% of the peak pressure
            int percentageValue = (int) (pressureList.get(peakIndex).getPressureValue() * 0.7D);
            for (int n = findPeakIndex() + 1; n < pressureList.size(); n++) {
                if (pressureList.get(n).getPressureValue() < percentageValue) {
                    return n;
                }
            }
            return pressureList.size() - 1;
        }
        return 0;
    }

    private void refreshAssessState() {
        assessing = false;
    }

    /**
     * Sets the shared assessing flag before the explosive-squeeze step is scheduled.
     */
    final void beginAssessing() {
        assessing = true;
        scheduleExplosiveSqueeze();
    }

    private void stopAssessing() {
        assessing = false;
    }

    /**
     * Starts collection for the given number of seconds, then routes the collector's callbacks to
     * AssesTickCallback.
     */
    final void bindSensorData(long seconds) {
        pressureSensor.start(seconds);
        pressureSensor.setListener(new AssesTickCallback(this));
    }

    /**
     * Explosive and grip are averaged with truncating long division (7, 8, 8 gives 7). Stamina is
     * summed and divided as float, then cast down. Each average is divided by its fixed maximum,
     * and the three ratios are averaged into a percentage. Example: explosive 2000, grip 400 and
     * stamina 2 give (0.5 + 0.5 + 0.4) / 3 ≈ 0.467, which rounds to 47.
     */
    final void finishAssessment() {
        int explosiveResult = (int) ((explosiveSample1 + explosiveSample2 + explosiveSample3) / 3L);
        int gripResult = (int) ((gripSample1 + gripSample2 + gripSample3) / 3L);
        int staminaResult = (int) ((staminaSample1 + staminaSample2 + staminaSample3) / 3.0F);

        // scores are measured against fixed maxima
        this.maxExplosive = 4000;
        this.maxGrip = 800;
        this.maxStamina = 5;

        float ratio = ((float) explosiveResult / this.maxExplosive
                + (float) gripResult / this.maxGrip
                + (float) staminaResult / this.maxStamina) / 3.0F;
        int finalResult = Math.round(ratio * 100.0F);

        // The four values travel as int extras under the keys explosive, grip, stamina and
        // overall; resetAssessing then returns this screen to idle behind the result screen.
        Intent resultIntent = new Intent(AssesActivity.this, AssessResultActivity.class);
        resultIntent.putExtra("explosive", explosiveResult);
        resultIntent.putExtra("grip", gripResult);
        resultIntent.putExtra("stamina", staminaResult);
        resultIntent.putExtra("overall", finalResult);
        startActivity(resultIntent);

        resetAssessing();
    }

    /**
     * Name of the prompt last requested by playAudio; it is set even when opening the file fails.
     */
    String currentAudioFile;

    /**
     * Each call releases the previous player and builds a new one, so only one prompt plays at a
     * time and onResume and onPause act on the latest. The asset descriptor is closed in finally
     * whether setup succeeds or not. An IOException leaves that prompt silent and only prints a
     * stack trace.
     */
    private void playAudio(String fileName) {
        currentAudioFile = fileName;
        AssetManager assetManager = this.getApplicationContext().getAssets();
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = assetManager.openFd(fileName);
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new AudioPlayer();
            audioPlayer
                    .setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                            fileDescriptor.getLength());
            audioPlayer.setListener(audioListener);
            audioPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The instruction text appears at once, while AssesExplosiveRunnable runs one second later.
     */
    final void showExplosivePrompt() {
        handler.postDelayed(new AssesExplosiveRunnable(this), 1000L);
        stepIntroText.setVisibility(View.VISIBLE);
        stepIntroText.setText(getString(R.string.pelvic_floor_muscle_explosive_power));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess);
        bindViews();
        initializeState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the music volume at each resume so onDestroy can restore it.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // For country code CN the volume switch is hidden but keeps its layout space. Otherwise it
        // is removed from the layout and the music stream is set to 0.
        if (AppUtils.getCountryCode(this).equals("CN")) {
            volumeSwitch.setVisibility(View.INVISIBLE);
        } else {
            volumeSwitch.setVisibility(View.GONE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        // Page 1 is reported to ApplicationManager only while Bluetooth reports a connected state.
        if (ApplicationManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            ApplicationManager.getInstance().setCurrentPage(1);
        }
        // Registered here and unregistered in onPause, so broadcasts are received only while the
        // screen is in the foreground.
        registerReceiver(stateReceiver, buildBleFilter());
        if (audioPlayer != null) {
            audioPlayer.start();
        }
        if (pressureSensor != null) {
            pressureSensor.resume();
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, so playback and sensor collection are paused while the screen is
        // hidden.
        super.onPause();
        unregisterReceiver(stateReceiver);
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        if (pressureSensor != null) {
            pressureSensor.pause();
        }
    }

    private boolean volumeOn = true;

    @Override
    public void onClick(View v) {
        // The volume switch toggles the music-stream mute together with its icon. The start button
        // acts in only two states: idle 0 starts the grip phase and stateFifth begins the
        // assessment. The combined condition below holds only for stateFifth.
        switch (v.getId()) {
            case R.id.iv_activity_assess_volume_switch:
                if (volumeOn) {
                    volumeSwitch.setImageResource(R.mipmap.volume_switch_close);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    volumeOn = false;
                } else {
                    volumeSwitch.setImageResource(R.mipmap.volume_switch_open);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    volumeOn = true;
                }
                break;
            case R.id.imageView_activity_assess_start_button:
                if (currentState == 0) {
                    startGripPhase();
                } else if (currentState != stateStart && currentState != stateThird
                        && currentState != stateSecond && currentState != stateFourth
                        && currentState == stateFifth) {
                    beginAssessing();
                }
                break;
            case R.id.tv_common_activity_header_left:
                showExitDialog();
                // Set after the dialog opens, so the back key in onKeyDown will not open a second
                // one.
                exitRequested = true;
                break;
            default:
                break;
        }
    }

    boolean exitRequested = false;

    /**
     * An outside tap cannot dismiss the dialog, and its key events go to AssesDialogKeyListener.
     * The content is set on the window after show(), and the left and right buttons get
     * AssesCancelListener and AssesDismissListener, each holding this dialog.
     */
    private void showExitDialog() {
        Dialog exitDialog = new Dialog(this, R.style.HowExerciseDialog);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setOnKeyListener(new AssesDialogKeyListener(this));
        exitDialog.show();
        Window window = exitDialog.getWindow();
        window.setContentView(R.layout.layout_dialog_assess_exit);
        TextView leftText = (TextView) window.findViewById(R.id.tv_dialog_exit_assess_left_button);
        TextView rightText = (TextView) window.findViewById(R.id.tv_dialog_exit_assess_right_button);
        leftText.setOnClickListener(new AssesCancelListener(this, exitDialog));
        rightText.setOnClickListener(new AssesDismissListener(this, exitDialog));
    }

    private Button actionButton;
    private ImageView volumeSwitch;
    ImageView shellImage;
    private ImageView startButton;
    private TextView headerLeftText;
    private TextView infoText;
    private TextView headerTitle;
    private Chronometer timer;
    private DrawChart pressureView;
    private LinearLayout contentLayout;
    RelativeLayout countdownLayout;
    TextView countdownText;
    TextView countdownNumber;
    TextView stepIntroText;

    /**
     * Time-stamped samples read by the peak helpers; created empty in initializeState.
     */
    List<PressureInfo> pressureList;
    private PressureInfo currentPressure;
    private AudioManager audioManager;
    private AudioPlayer audioPlayer;
    private DataCollector pressureSensor;
    private Handler handler;
    private int unusedCounter;
    int currentPressureValue = 0;
    int gripSampleIndex;
    int explosiveSampleIndex;
    int sampleIndex = 0;
    /**
     * Handles the Bluetooth actions from buildBleFilter while registered between onResume and
     * onPause.
     */
    private final BroadcastReceiver stateReceiver = new AssesPressureReceiver(this);
    private AudioPlayer.AudioPlayerListener audioListener = new AudioCompletionListener(this);

    private void refreshPressureValue(int pressureValue) {
        pressureView.setPressure(pressureValue);
        pressureView.invalidate();
    }

    /**
     * Stores the requested length and restarts the chronometer from zero.
     */
    private void startTimer(long seconds) {
        durationSeconds = seconds;
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    private void stopTimer() {
        timer.stop();
    }

    @Override
    protected void onDestroy() {
        // Restores the volume saved in onResume and drops every pending runnable, so no delayed
        // step runs after destruction. It then releases and nulls the player and sensor so later
        // null checks skip them.
        super.onDestroy();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        if (pressureSensor != null) {
            pressureSensor.release();
            pressureSensor = null;
        }
    }

    /**
     * Gathers the six GATT and device actions that stateReceiver listens for.
     */
    private static IntentFilter buildBleFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
        return intentFilter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key. Back opens the exit dialog unless the header already
        // opened one. Volume keys pass to the system only for country code CN and are swallowed
        // otherwise, which keeps the volume set in onResume.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { // 返回
            if (!exitRequested) {
                showExitDialog();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (AppUtils.getCountryCode(this).equals("CN")) {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    int maxStamina;
    int maxExplosive;
    int maxGrip;

    /**
     * Reads the maxima from AppSettings and replaces any zero with 1, so dividing a score by them
     * cannot throw or give infinity; for example, a stored grip maximum of 0 becomes 1.
     */
    final void loadLimits() {
        maxStamina = AppSettings.getInstance().getMaxStamina();
        maxExplosive = AppSettings.getInstance().getMaxExplosive();
        maxGrip = AppSettings.getInstance().getMaxPressure();

        if (maxStamina == 0) {
            maxStamina = 1;
        }
        if (maxExplosive == 0) {
            maxExplosive = 1;
        }
        if (maxGrip == 0) {
            maxGrip = 1;
        }
    }

    private LineChart chart;

    /**
     * Hides the right axis and the x grid lines and shows at most 20 x positions before seeding
     * the data.
     */
    private void initChart() {
        chart = (LineChart) findViewById(R.id.chart1);
        chart.setDescription("");

        chart.getAxisRight().setEnabled(false);

        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);

        chart.setDrawGridBackground(false);

        chart.setVisibleXRangeMaximum(20);

        initChartData(20, 100);
    }

    /**
     * Builds one series of count points in which only the first is 90, then appends 20 zeros. With
     * count 20 the chart holds 40 points and scrolls to the newest.
     */
    private void initChartData(int count, float range) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add("");
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            float val = (float) (i == 0 ? 90 : 0);
            yVals.add(new Entry(val, i));
        }

        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.enableDashedLine(10f, 5f, 0f);
        set1.enableDashedHighlightLine(10f, 5f, 0f);

        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.RED);
        set1.setLineWidth(0f);
        set1.setCircleSize(3f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(9f);
        set1.setFillAlpha(100);

        set1.setFillColor(Color.WHITE);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        set1.setDrawCubic(true);
        set1.setDrawCircles(false);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        LineData data = new LineData(xVals, dataSets);
        chart.setData(data);
        for (int i = 0; i < 20; i++) {
            appendChartZero();
        }
    }

    /**
     * Each new point's x index is the current entry count, so appended points stay consecutive;
     * with 25 entries, the new zero sits at x 25. Does nothing if no data has been set.
     */
    private void appendChartZero() {
        LineData data = chart.getData();

        if (data != null) {

            // append a zero sample to the first data set
            LineDataSet set = data.getDataSetByIndex(0);
            data.addXValue("");
            data.addEntry(new Entry(0.0F, set.getEntryCount()), 0);

            chart.notifyDataSetChanged();

            chart.setVisibleXRangeMaximum(20);

            chart.moveViewToX((float) data.getXValCount());
        }
    }

    final void updatePressure(int pressureValue) {
        addChartPoint(pressureValue);
    }

    /**
     * Relies on initChart having set the data. It turns the fill red and widens the visible window
     * to 40 points before scrolling to the newest.
     */
    private void addChartPoint(double value) {
        LineData data = chart.getData();

        LineDataSet set = data.getDataSetByIndex(0);
        set.setFillColor(Color.RED);
        data.addXValue("");
        data.addEntry(new Entry((float) value, set.getEntryCount()), 0);

        chart.notifyDataSetChanged();

        chart.setVisibleXRangeMaximum(40);

        chart.moveViewToX((float) data.getXValCount());
    }

    private Runnable pendingRunnable;

    /**
     * Shows the three averages on separate lines. Explosive and grip use long division, which
     * drops remainders, while stamina uses float division and keeps its fraction.
     */
    private void showResultDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage("2131165705"
                + String.valueOf((explosiveSample1 + explosiveSample2 + explosiveSample3) / 3L)
                + "\n"
                + "2131165707"
                + String.valueOf((gripSample1 + gripSample2 + gripSample3) / 3L)
                + "\n"
                + "2131165706"
                + String.valueOf((staminaSample1 + staminaSample2 + staminaSample3) / 3.0F)
                + "\n");
        ad.create().show();
    }

    /**
     * Shows getPeakPressure, which is 0 for an empty list; the positive button goes to
     * AssesPositiveListener.
     */
    private void showPeakDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage("2131165707"
                + String.valueOf(getPeakPressure()));
        ad.setPositiveButton(R.string.start_baofa, new AssesPositiveListener(this));
        ad.create().show();
    }

    /**
     * Requests the maximum pelvic muscle values from the server.
     */
    private void fetchMaxPelvicMuscle() {
        String url = ServerConfig.url("https://203.0.113.10:8080/exercise/getMaxPelvicMuscle");
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileIMEI", "111");
            jsonObject.put("token", "1");
            jsonObject.put("userName", "aaa");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object travels as a single form field named jsonData, and
        // AssesResponseHandler handles the reply asynchronously.
        RequestParams params = new RequestParams();
        params.put("jsonData", jsonObject);
        client.post(url, params, new AssesResponseHandler(this));
    }

    /**
     * 提交结果
     *
     * @param maxPressure
     * @param maxExplosive
     * @param continuTime
     * @param pressTime
     * @param pressureCount
     */
    private void uploadPelvicResult(int maxPressure, int maxExplosive, int continuTime,
                                    int pressTime, int pressureCount) {
        String url = ServerConfig.url("https://203.0.113.10:8080/exercise/upPelvicMuscle");
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileIMEI", "111");
            jsonObject.put("token", "1");
            jsonObject.put("userName", "aaa");
            jsonObject.put("maxPressure", 100);
            jsonObject.put("maxExplosive", 100);
            jsonObject.put("continueTime", 100);
            jsonObject.put("pressTime", 10000);
            jsonObject.put("pressureCount", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same request shape as fetchMaxPelvicMuscle; replies go to AssesUploadResponseHandler.
        RequestParams params = new RequestParams();
        params.put("jsonData", jsonObject);
        client.post(url, params, new AssesUploadResponseHandler(this));
    }

    private void submitPelvicResult() {
        String url = ServerConfig.url("https://203.0.113.10:8080/exercise/upPelvicMuscle");
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileIMEI", "111");
            jsonObject.put("token", "1");
            jsonObject.put("userName", "aaa");
            jsonObject.put("maxPressure", 100);
            jsonObject.put("maxExplosive", 100);
            jsonObject.put("continueTime", 100);
            jsonObject.put("pressTime", 10000);
            jsonObject.put("pressureCount", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("jsonData", jsonObject);
        client.post(url, params, new AssesUploadResponseHandler(this));
    }

    private void enableStartButton() {
        startButton.setClickable(true);
        startButton.setImageResource(R.drawable.btn_start_assess);
    }

    /**
     * Pairs the unclickable drawable with setClickable(false), so the button's look matches
     * whether it accepts taps; enableStartButton reverses both.
     */
    private void disableStartButton() {
        startButton.setClickable(false);
        startButton.setImageResource(R.drawable.btn_start_assess_unclickable);
    }

    /**
     * The device cue runnables are posted first, at 1.2 s and 1.6 s, while RelaxStepTaskTwo fires
     * earlier, at 1 s.
     */
    final void startExplosiveRelax() {
        scheduleDeviceCue();
        currentState = stateExplosiveRelax;
        handler.postDelayed(new RelaxStepTaskTwo(this), 1000L);
    }

    /**
     * Same timing as startExplosiveRelax, but sets the grip relax state and posts
     * RelaxStepTaskOne.
     */
    final void startGripRelax() {
        scheduleDeviceCue();
        currentState = stateRelaxing;
        handler.postDelayed(new RelaxStepTaskOne(this), 1000L);
    }

}
