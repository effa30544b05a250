/*
 * Runs a guided pressure exercise. A countdown, three timed phases and a final phase are each
 * announced by an asset audio clip. Pressure readings arrive as broadcasts, are drawn on a
 * scrolling line chart and, while testing is set, are stored for pass checks. Control moves
 * through the int field state: chronometer ticks, the DataCollector sample callback, delayed
 * handler runnables and AudioPlayer completions each read state and advance it, so most steps act
 * only if state still holds the value they expect. A failed check restarts from the countdown; a
 * pass resets the pass flags and shows a tip dialog.
 */
package com.galledex.kegeler.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galledex.kegeler.ApplicationManager;
import com.galledex.kegeler.R;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HowExerciseActivity extends Activity implements View.OnClickListener {
  static String TAG = "HowExerciseActivity";
  /**
   * Step codes stored in state, where 0 means no run has started; they are only ever compared for
   * equality, so STEP_RESTART being 10013 rather than following 1012 changes nothing.
   */
  private static int STEP_PREPARE = 1001;
  private static int STEP_COUNTDOWN = 1002;
  private static int STEP_INTRO = 1003;
  private static int STEP_READY = 1004;
  private static int STEP_EVALUATE = 1005;
  private static int STEP_WAIT = 1006;
  private static int STEP_FINISH = 1007;
  static int STEP_RUNNING = 1008;
  private Context context;
  private TextView headerTitle;
  private TextView headerLeftText;
  private ImageView volumeSwitch;
  private DrawChart pressureChart;
  private Handler handler;
  private AudioManager audioManager;
  private boolean soundOn = true;
  ImageView shellImage;
  private TextView stepIntroText;
  private ImageView startButton;
  private Chronometer chronometer;
  /**
   * Budget in ms set by startTimer; the tick listener subtracts the time since the chronometer
   * base from it.
   */
  long elapsedBase = 0;
  RelativeLayout countdownLayout;
  TextView countdownLabel;
  TextView countdownNumber;
  /**
   * Current step, 0 until the start button begins a run; ticks, callbacks and delayed runnables
   * all check it before acting.
   */
  int state = 0;
  AudioPlayer audioPlayer;
  private DataCollector dataCollector;
  /**
   * Static, so it is shared by every instance of this activity; while true, the receiver appends
   * each reading to pressureList.
   */
  static boolean testing = false;
  /**
   * Results of checkPressureSafe for each phase; all three are cleared together after a pass.
   */
  boolean passedFirst;
  boolean passedSecond;
  boolean passedThird;
  /**
   * Set once the matching delayed check has run; allStepsChecked needs all three.
   */
  boolean checkedFirst;
  boolean checkedSecond;
  boolean checkedThird;
  /**
   * Raw int readings as received, not the scaled chart values, each stamped with elapsedRealtime;
   * cleared when phase one starts.
   */
  List<PressureInfo> pressureList;
  /**
   * 0 lets the tick listener play 17.mp3 once; it becomes 1 when it does, and each phase resets
   * it.
   */
  int tickClipCount = 0;
  int counterF = 0;
  /**
   * True while an exit dialog opened from the header is showing, so the back key does not open
   * another.
   */
  boolean exitRequested = false;
  /**
   * Last clip name requested through playAudio; the tick listener compares it so that a clip is
   * not restarted on every tick.
   */
  String currentAudio;
  /**
   * Music volume read in onResume and written back in onPause.
   */
  private int savedVolume;
  static int STEP_PHASE_TWO = 1009;
  static int STEP_PHASE_ONE = 1010;
  static int STEP_PHASE_THREE = 1011;
  private LineChart lineChart;
  private Runnable pendingRunnable;
  static int STEP_FINAL = 1012;
  static int STEP_RESTART = 10013;
  private LinearLayout chartLayout;
  /**
   * The end of each clip drives the next step, chosen by the value of state at the moment the clip
   * finishes.
   */
  private AudioPlayer.AudioPlayerListener audioListener = new AudioPlayer.AudioPlayerListener() {

    public void onStartPlaying(AudioPlayer player) {
    }

    public void onStopPlaying(AudioPlayer player) {
    }

    public void onBufferUpdate(AudioPlayer player, int percent) {
    }

    public boolean onError(AudioPlayer player, MediaPlayer mediaPlayer) {
      Log.e(TAG, "OnErrorListener:" + player);
      return false;
    }

    public void onCompletion(AudioPlayer player) {
      // Phase one's clip leads straight to phase two; the clips of phases two and three need the
      // delayed check for the previous phase to have passed.
      if (state == STEP_PHASE_ONE) {
        startPhaseTwo();
      } else if (state == STEP_PHASE_TWO) {
        // passedFirst here comes from the 1.2 s check that was queued when phase two began.
        if (!passedFirst) {
          restartExercise();
        } else {
          startPhaseThree();
        }
      } else if (state == STEP_PHASE_THREE) {
        if (!passedSecond) {
          // restartExercise sets state to STEP_RUNNING at its end, so this value lasts only until
          // that call returns.
          state = STEP_RESTART;
          restartExercise();
        } else {
          beginExercise();
        }
      } else if (state == STEP_FINAL) {
        // The final phase queues no delayed check; its result is computed from pressureList when
        // its clip ends.
        passedThird = checkPressureSafe();
        if (!passedThird) {
          state = STEP_RESTART;
          restartExercise();
        } else {
          passedFirst = passedSecond = passedThird = false;
          state = STEP_WAIT;
          showFirstTipDialog();
          enableStartButton();
        }
      } else if (state == STEP_INTRO) {
        state = STEP_READY;
        showStartDialog();
      }
    }
  };
  /**
   * Handles only ACTION_DATA_AVAILABLE; the other actions in createGattFilter are delivered here
   * and ignored.
   */
  private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
        int pressureValue = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
        boolean substitutePressure = false;
        // Readings below 20 are drawn as zero. Other readings scale by 130/255 and then by 1/10:
        // 255 gives 130.0/10 = 13.0, and 100 gives 50.98/10, about 5.1.
        if (pressureValue < 20) {
          substitutePressure = true;
        }
        double pressure;
        if (substitutePressure) pressure = 0.0D;
        else pressure = ((double) (pressureValue * 130) / 255.0D) / 10.0D;
        addChartPoint(pressure);
        // The raw reading is stored, not the scaled one, so the thresholds in the check methods
        // are in raw units.
        if (testing)
          pressureList.add(new PressureInfo(pressureValue, SystemClock.elapsedRealtime()));
      }
    }

  };

  /**
   * Appends one point at x equal to the current entry count, with an empty x label, then keeps at
   * most 40 points in view and scrolls to the newest, so the trace moves left as data arrives.
   */
  private void addChartPoint(double pressure) {
    LineData data = this.lineChart.getData();
    LineDataSet set = data.getDataSetByIndex(0);
    set.setFillColor(Color.RED);
    data.addXValue("");
    data.addEntry(new Entry((float) pressure, set.getEntryCount()), 0);
    lineChart.notifyDataSetChanged();
    this.lineChart.setVisibleXRangeMaximum(40);
    this.lineChart.moveViewToX(data.getXValCount());

  }

  /**
   * Called once from onCreate; addChartPoint and addEmptyChartPoint rely on the data set at index
   * 0 that this creates.
   */
  private void setupLineChart() {
    this.lineChart = (LineChart) findViewById(R.id.chart1);
    this.lineChart.setDescription("");
    this.lineChart.getAxisRight().setEnabled(false);

    XAxis xAxis = this.lineChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);

    this.lineChart.setDrawGridBackground(false);

    this.lineChart.setVisibleXRangeMaximum(20);

    initChartData(20, 100);
  }

  /**
   * Builds the chart's single data set: group points with empty labels, the first at 90 and the
   * rest at 0. It then appends 20 zero points, so with group 20 the chart starts with 40 entries.
   */
  private void initChartData(int group, float range) {
    ArrayList<String> xVals = new ArrayList<String>();
    for (int i = 0; i < group; i++) {
      xVals.add("");
    }

    ArrayList<Entry> yVals = new ArrayList<Entry>();
    for (int i = 0; i < group; i++) {
      Entry yVal = new Entry((i == 0) ? 90 : 0, i);
      yVals.add(yVal);
    }

    // create a dataset
    LineDataSet set1 = new LineDataSet(yVals, "");
    set1.enableDashedLine(10.0f, 5.0f, 0.0f);
    set1.enableDashedHighlightLine(10.0f, 5.0f, 0.0f);
    set1.setColor(Color.WHITE);
    set1.setCircleColor(Color.RED);
    set1.setLineWidth(0.0f);
    set1.setCircleSize(3.0f);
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
    lineChart.setData(data);
    // The count is fixed at 20 and does not depend on group.
    for (int i = 0; i < 20; i++) {
      addEmptyChartPoint();
    }
  }

  /**
   * Does nothing until setData has run; otherwise it adds a zero point and scrolls like
   * addChartPoint, but with a 20-point window.
   */
  private void addEmptyChartPoint() {
    LineData data = this.lineChart.getData();
    if (data != null) {

      LineDataSet set = data.getDataSetByIndex(0);
      data.addXValue("");
      data.addEntry(new Entry(0, set.getEntryCount()), 0);
      lineChart.notifyDataSetChanged();

      // limit the number of visible entries
      this.lineChart.setVisibleXRangeMaximum(20f);

      this.lineChart.moveViewToX(data.getXValCount());

    }
  }

  private static IntentFilter createGattFilter() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
    filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
    filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
    filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
    filter.addAction("com.example.bluetooth.le.ACTION_PRESS_CHANGED");
    filter.addAction("com.example.bluetooth.le.ACTION_POWER_CHANGED");
    return filter;
  }

  /**
   * The tick listener is attached here, but it only receives ticks after startTimer starts the
   * chronometer.
   */
  private void bindViews() {
    headerLeftText = (TextView) findViewById(R.id.tv_common_activity_header_left);
    headerLeftText.setOnClickListener(this);
    headerTitle = (TextView) findViewById(R.id.tv_common_activity_header_content);
    headerTitle.setText(R.string.find_compact);
    volumeSwitch = (ImageView) findViewById(R.id.iv_volume_switch);
    volumeSwitch.setOnClickListener(this);
    shellImage = (ImageView) findViewById(R.id.imageView_shell);
    startButton = (ImageView) findViewById(R.id.imageView_how_exercise_start_button);
    startButton.setOnClickListener(this);
    chronometer = (Chronometer) findViewById(R.id.chronometer_how_exercise);
    chronometer.setOnChronometerTickListener(new ChronometerTickListener(this));
    stepIntroText = (TextView) findViewById(R.id.tv_activity_how_exercise_step_introduction);
    countdownLayout = (RelativeLayout) findViewById(R.id.rl_activity_how_exercise_countdown);
    countdownLabel = (TextView) findViewById(R.id.tv_activity_how_exercise_countdown_text);
    countdownNumber = (TextView) findViewById(R.id.tv_activity_how_exercise_countdown_number);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_volume_switch:
        // Mutes or unmutes STREAM_MUSIC and swaps the icon to match.
        if (soundOn) {
          volumeSwitch.setImageResource(R.mipmap.volume_switch_close);
          audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
          soundOn = false;
        } else {
          volumeSwitch.setImageResource(R.mipmap.volume_switch_open);
          audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
          soundOn = true;
        }
        break;

      case R.id.imageView_how_exercise_start_button:
        // A run can start only from state 0. Taps during the early steps are ignored, and
        // STEP_EVALUATE goes straight to the final phase.
        if (state == 0) {
          // state 2 means the device is connected
          if (ApplicationManager.getInstance().getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            // Stops the clip still playing, such as 06.mp3 from onCreate, before the countdown
            // clips start.
            audioPlayer.stop();
            prepareExercise();
            // Samples for 3 s; if state is still STEP_RUNNING when sampling completes, phase one
            // begins.
            startSampling(3L);
            state = STEP_RUNNING;
            showCountdown();
            stepIntroText.setVisibility(View.GONE);
          } else {
            // Without a connection, opens the connect screen instead; state stays 0, so the next
            // tap tries again.
            Intent intentConnect = new Intent(this, ConnectDiloagActivity.class);
            intentConnect.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, ConnectDiloagActivity.SOURCE_4);
            startActivity(intentConnect);
          }
        } else if (state == STEP_PREPARE) {
        } else if (state == STEP_INTRO) {
        } else if (state == STEP_COUNTDOWN) {
        } else if (state == STEP_READY) {
        } else {
          if (state == STEP_EVALUATE) {
            beginExercise();
          }
        }
        break;
      case R.id.tv_common_activity_header_left:
        showExitDialog();
        // Set after the dialog opens so that a back key does not stack a second exit dialog; the
        // dialog's cancel button clears it.
        exitRequested = true;
        break;
    }
  }

  private void showPressure(int pressure) {
    pressureChart.setPressure(pressure);
    pressureChart.invalidate();
  }

  /**
   * budgetMillis is the budget in ms that the tick listener counts down against; the chronometer
   * itself restarts from now.
   */
  private void startTimer(long budgetMillis) {
    elapsedBase = budgetMillis;
    chronometer.setBase(SystemClock.elapsedRealtime());
    chronometer.start();
  }

  private void stopTimer() {
    chronometer.stop();
  }

  private void resetTimerBase() {
    chronometer.setBase(SystemClock.elapsedRealtime());
  }

  private void clearExerciseFlag() {
    testing = false;
  }

  /**
   * pressureList is not cleared here, so the final check sees every reading recorded since phase
   * one started.
   */
  final void beginExercise() {
    testing = true;
    startFinalPhase();
  }

  private void endExercise() {
    testing = false;
  }

  /**
   * The completion callback starts phase one only while state is STEP_RUNNING, so a run that has
   * moved to STEP_RESTART or STEP_INTRO does not advance.
   */
  final void startSampling(long seconds) {
    dataCollector.start(seconds);
    dataCollector.setListener(new DataCollector.SampleDataListener() {
      public void onSampleComplete(List<PressureInfo> samples) {
        if (state == STEP_RUNNING) {
          startPhaseOne();
        }
      }
    });
  }

  /**
   * currentAudio is updated before the asset opens, so tick checks see the requested name even if
   * loading fails. On failure audioPlayer keeps the previous player. Each success releases the
   * previous player and replaces it with a new one wired to audioListener.
   */
  private void playAudio(String fileName) {
    currentAudio = fileName;
    AssetManager assets = getApplicationContext().getAssets();
    try {
      AssetFileDescriptor descriptor = assets.openFd(fileName);
      if (audioPlayer != null) {
        audioPlayer.release();
      }
      audioPlayer = new AudioPlayer();
      audioPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
      descriptor.close();
      audioPlayer.setListener(audioListener);
      audioPlayer.start();
    } catch (IOException e) {
      e.printStackTrace();
      Log.e(TAG, "加载音频出错");
    }
  }

  /**
   * A 3600 ms budget makes the tick listener swap 16.mp3 for 17.mp3 at the first tick after 2.4 s.
   * Disabling the button blocks taps until a pass enables it again.
   */
  private void prepareExercise() {
    state = STEP_RUNNING;
    startTimer(3600L);
    disableStartButton();
  }

  final void playIntroAudio() {
    state = STEP_RUNNING;
    playAudio("13.mp3");
  }

  /**
   * Resets the overlay to "3" and plays 07.mp3; while state is STEP_RUNNING, the tick listener
   * then updates the label and the number.
   */
  final void showCountdown() {
    countdownLayout.setVisibility(View.VISIBLE);
    stepIntroText.setVisibility(View.INVISIBLE);
    countdownLabel.setText(R.string.ready);
    countdownNumber.setText("3");
    playAudio("07.mp3");
  }

  /**
   * Each phase waits 1 s and plays its clip only if the state is unchanged, so a state change in
   * between cancels the clip. tickClipCount is cleared so that the tick listener may play its one-off
   * clip again.
   */
  final void startPhaseOne() {
    state = STEP_PHASE_ONE;
    testing = true;
    // Clearing here limits every later check in this run to readings from phase one onward.
    pressureList.clear();
    handler.postDelayed(new Runnable() {
      public void run() {
        if (state == STEP_PHASE_ONE) {
          audioPlayer.stop();
          tickClipCount = 0;
          playAudio("08.mp3");
        }
      }
    }, 1000L);
  }

  final void startPhaseTwo() {
    // The checks are queued before state changes. They fire 1.2 s and 1.6 s from now, shortly
    // after this phase's clip starts at 1 s.
    scheduleDelayedSteps();
    state = STEP_PHASE_TWO;
    handler.postDelayed(new Runnable() {
      public void run() {
        if (state == STEP_PHASE_TWO) {
          tickClipCount = 0;
          playAudio("09.mp3");
        }
      }
    }, 1000L);
  }

  final void startPhaseThree() {
    scheduleDelayedSteps();
    state = STEP_PHASE_THREE;
    handler.postDelayed(new Runnable() {
      public void run() {
        if (state == STEP_PHASE_THREE) {
          tickClipCount = 0;
          playAudio("10.mp3");
        }
      }
    }, 1000L);
  }

  /**
   * Called by the STEP_EVALUATE tap, by beginExercise and by several dialogs. Unlike the phases,
   * it queues no checks and leaves tickClipCount unchanged.
   */
  final void startFinalPhase() {
    state = STEP_FINAL;
    handler.postDelayed(new Runnable() {
      public void run() {
        if (state == STEP_FINAL)
          playAudio("02.mp3");
      }
    }, 1000L);
  }

  /**
   * The positive button restarts with state STEP_RESTART, so sampling does not start phase one. It
   * then opens the second tip dialog, whose right button returns the run to STEP_RUNNING.
   */
  private void showStartDialog() {
    playAudio("12.mp3");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.pinggu_standard);
    builder.setPositiveButton(R.string.start_baofa, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        restartWithRestartState();
        showSecondTipDialog();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Plays 11.mp3 and offers a retry that restarts from the countdown.
   */
  private void showRetryDialog() {
    playAudio("11.mp3");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.pinggu_no_standard);
    builder.setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        restartExercise();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Plays 15.mp3; confirming jumps to the final phase without running the three phases.
   */
  private void showGoPingguDialog() {
    playAudio("15.mp3");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.pinggu_standard);
    builder.setPositiveButton(R.string.go_pinggu, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        startFinalPhase();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Like showRetryDialog, but the retry jumps to the final phase instead of restarting from the
   * countdown.
   */
  private void showRetryDialogAgain() {
    playAudio("11.mp3");
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.pinggu_no_standard);
    builder.setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        startFinalPhase();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * state is set after sampling starts, and the callback reads it only when sampling completes.
   * startTimer is not called, so the countdown text changes only if the chronometer is still
   * running.
   */
  final void restartExercise() {
    showCountdown();
    startSampling(3L);
    state = STEP_RUNNING;
  }

  /**
   * Same steps as restartExercise, but it leaves state at STEP_RESTART, so sampling completes
   * without starting phase one.
   */
  final void restartWithRestartState() {
    showCountdown();
    startSampling(3L);
    state = STEP_RESTART;
  }

  /**
   * True only when all three passed flags are set; the first false flag ends the evaluation.
   */
  final boolean allPhasesPassed() {
    return !passedFirst ? false : !passedSecond ? false : passedThird;
  }

  // Passes when the pressure stays up in the first part of the samples and drops afterwards
  final boolean checkPressureProfile() {
    boolean result = false;
    long startTime = pressureList.get(0).getTime();

    int size = pressureList.size();
    int splitIndex = size * 2 / 5;

    for (int index = 10; index < splitIndex - 5; ++index) {
      int pressureValue = pressureList.get(index).getPressureValue();
      if (pressureValue < 10) {
        return result;
      }
    }

    for (int index = splitIndex + 10; index < size - 3; ++index) {
      int pressureValue = pressureList.get(index).getPressureValue();
      if (pressureValue > 150) {
        return result;
      }
    }

    result = true;
    return result;
  }

  /**
   * Returns false for an empty list. With 100 samples, half is 50: indices 12–21 must be at least
   * 5, and indices 65–96 at most 200. Math.min keeps the first window inside the first half; with
   * 10 samples it covers indices 1–4, and the tail loop, starting at 20, does not run.
   */
  final boolean checkPressureSafe() {
    if (pressureList.size() != 0) {
      int size = pressureList.size();
      int half = size / 2;
      int end = Math.min(half / 4 + 10, half);

      int pressureVal;
      for (int index = half / 4; index < end; ++index) {
        pressureVal = pressureList.get(index).getPressureValue();
        if (pressureVal < 5) {
          return false;
        }
      }

      for (int index = half + 15; index < size - 3; ++index) {
        pressureVal = pressureList.get(index).getPressureValue();
        if (pressureVal > 200) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  final boolean allStepsChecked() {
    return checkedFirst && checkedSecond && checkedThird;
  }

  /**
   * The Handler is created on the main thread, so every delayed step runs on the UI thread.
   * audioPlayer starts as an empty player, so playAudio has a player to release and later calls
   * find a non-null player even if the first clip fails to load.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_how_exercise);
    bindViews();
    context = this;
    handler = new Handler();
    this.pressureList = new ArrayList();
    audioPlayer = new AudioPlayer();
    dataCollector = new DataCollector();
    dataCollector.init();
    audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
    setupLineChart();
    playAudio("06.mp3");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops every pending phase and check runnable, so none runs after the player and the
    // collector are released.
    handler.removeCallbacksAndMessages(null);
    if (audioPlayer != null) {
      audioPlayer.release();
      audioPlayer = null;
    }
    if (dataCollector != null) {
      dataCollector.release();
      dataCollector = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Saved before the change below; outside CN, the music volume is forced to 0 while this screen
    // is in front, and onPause restores it.
    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    if (AppUtils.getCountryCode(this).equals("CN")) {
      volumeSwitch.setVisibility(View.INVISIBLE);
    } else {
      volumeSwitch.setVisibility(View.GONE);
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }
    ApplicationManager.getInstance().setCurrentPage(1);
    // Registered only while the activity is resumed; readings that arrive while it is paused are
    // neither drawn nor recorded.
    registerReceiver(this.gattReceiver, createGattFilter());
    if (this.audioPlayer != null) {
      this.audioPlayer.start();
    }
    if (dataCollector != null) {
      dataCollector.resume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    unregisterReceiver(gattReceiver);
    if (audioPlayer != null) {
      audioPlayer.pause();
    }
    if (dataCollector != null) {
      dataCollector.pause();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is always consumed. It opens the exit dialog unless one was already opened from the
    // header button.
    boolean handled = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      //返回键
      if (!exitRequested) showExitDialog();
    } else {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        // volume keys are consumed outside CN
        if (AppUtils.getCountryCode(this).equals("CN")) {
          handled = super.onKeyDown(keyCode, event);
        }
      } else {
        handled = super.onKeyDown(keyCode, event);
      }
    }
    return handled;
  }

  public void handleKeyEvent(KeyEvent event, int keyCode) {
  }

  private void enableStartButton() {
    startButton.setClickable(true);
    startButton.setImageResource(R.drawable.btn_start_assess);
  }

  private void disableStartButton() {
    startButton.setClickable(false);
    startButton.setImageResource(R.drawable.btn_start_assess_unclickable);
  }

  /**
   * Plays 11.mp3. The dialog ignores outside touches and its key listener consumes back, so only
   * its buttons close it; its content is set on the window after show(). Left plays 05.mp3, opens
   * HowDoActivity and finishes this screen; right opens the connect screen and keeps this one.
   */
  final void showFirstTipDialog() {
    playAudio("11.mp3");
    Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.layout_dialog_how_exercise1);
    TextView leftBtn = (TextView) window.findViewById(R.id.tv_dialog1_how_exercise_left_button);
    TextView rightBtn = (TextView) window.findViewById(R.id.tv_dialog1_how_exercise_right_button);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        playAudio("05.mp3");
        Intent intent = new Intent(HowExerciseActivity.this, HowDoActivity.class);
        startActivity(intent);
        dialog.dismiss();
        finish();
      }
    });

    rightBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intentConnect = new Intent(HowExerciseActivity.this, ConnectDiloagActivity.class);
        intentConnect.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, ConnectDiloagActivity.SOURCE_4);
        startActivity(intentConnect);
        dialog.dismiss();
      }
    });
  }

  /**
   * Back and outside touches are blocked. Left finishes the activity; right dismisses the dialog
   * and clears exitRequested, so back can open it again.
   */
  private void showExitDialog() {
    Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.layout_dialog_how_exercise_exit);
    TextView leftBtn = (TextView) window.findViewById(R.id.tv_dialog_exit_how_exercise_left_button);
    TextView rightBtn = (TextView) window.findViewById(R.id.tv_dialog_exit_how_exercise_right_button);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
        finish();
      }
    });

    rightBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        exitRequested = false;
        dialog.dismiss();
      }
    });
  }

  /**
   * Plays 12.mp3. Left plays 04.mp3 and leaves for HowDoActivity; right restarts from the
   * countdown with state STEP_RUNNING, so completed sampling starts phase one again.
   */
  final void showSecondTipDialog() {
    playAudio("12.mp3");
    Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.layout_dialog_how_exercise2);
    TextView leftBtn = (TextView) window.findViewById(R.id.tv_dialog2_how_exercise_left_button);
    TextView rightBtn = (TextView) window.findViewById(R.id.tv_dialog2_how_exercise_right_button);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        playAudio("04.mp3");
        Intent intent = new Intent(HowExerciseActivity.this, HowDoActivity.class);
        startActivity(intent);
        dialog.dismiss();
        finish();
      }
    });

    rightBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        pendingRunnable = null;
        restartExercise();
        dialog.dismiss();
      }
    });
  }

  /**
   * Plays 15.mp3 and offers a single right button, which starts the final phase.
   */
  final void showThirdTipDialog() {
    playAudio("15.mp3");
    Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.layout_dialog_how_exercise3);
    TextView rightBtn = (TextView) window.findViewById(R.id.tv_dialog3_how_exercise_right_button);

    rightBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        startFinalPhase();
        dialog.dismiss();
      }
    });
  }

  /**
   * Same clip, layout and buttons as showFirstTipDialog.
   */
  final void showFirstTipDialogAgain() {
    playAudio("11.mp3");
    Dialog dialog = new Dialog(this, R.style.HowExerciseDialog);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(R.layout.layout_dialog_how_exercise1);
    TextView leftBtn = (TextView) window.findViewById(R.id.tv_dialog1_how_exercise_left_button);
    TextView rightBtn = (TextView) window.findViewById(R.id.tv_dialog1_how_exercise_right_button);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        playAudio("05.mp3");
        Intent intent = new Intent(HowExerciseActivity.this, HowDoActivity.class);
        startActivity(intent);
        dialog.dismiss();
        finish();
      }
    });

    rightBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intentConnect = new Intent(HowExerciseActivity.this, ConnectDiloagActivity.class);
        intentConnect.putExtra(ConnectDiloagActivity.EXTRA_START_SOURCE, ConnectDiloagActivity.SOURCE_4);
        startActivity(intentConnect);
        dialog.dismiss();
      }
    });
  }

  /**
   * Queues two checks on the same pressureList: checkPressureSafe sets passedFirst at 1.2 s and
   * passedSecond at 1.6 s. Each check marks its checked flag, and the outcome branch runs only
   * once allStepsChecked is true, which also needs checkedThird. Phases two and three both call
   * this method, so each call overwrites both flags with a check of the readings collected so far.
   */
  private void scheduleDelayedSteps() {
    handler.postDelayed(new Runnable() {
      public void run() {
        if (checkPressureSafe()) passedFirst = true;
        else passedFirst = false;
        checkedFirst = true;
        if (allStepsChecked()) {
          // If any flag fails, the run restarts from the countdown; a full pass resets the flags,
          // shows the tip dialog and enables the start button.
          state = STEP_WAIT;
          if (!allPhasesPassed()) {
            state = STEP_RESTART;
            restartExercise();
          } else {
            passedFirst = passedSecond = passedThird = false;
            state = STEP_WAIT;
            showFirstTipDialog();
            enableStartButton();
          }
        }
      }
    }, 1200);
    handler.postDelayed(new Runnable() {
      public void run() {
        if (checkPressureSafe()) passedSecond = true;
        else passedSecond = false;
        checkedSecond = true;
        if (allStepsChecked()) {
          state = STEP_WAIT;
          if (!allPhasesPassed()) {
            state = STEP_RESTART;
            restartExercise();
          } else {
            passedFirst = passedSecond = passedThird = false;
            state = STEP_WAIT;
            showFirstTipDialog();
            enableStartButton();
          }
        }
      }
    }, 1600);
  }

  /**
   * Runs on each tick while the chronometer is started and writes the activity's state, so it
   * drives the countdown and the move to STEP_INTRO.
   */
  private class ChronometerTickListener implements Chronometer.OnChronometerTickListener {
    private final HowExerciseActivity activity;

    ChronometerTickListener(HowExerciseActivity activity) {
      this.activity = activity;
    }

    public void onChronometerTick(Chronometer chronometer) {
      long now = SystemClock.elapsedRealtime();
      // Recording stops once 120 s have passed since the chronometer base.
      if (testing && now > 120000L + chronometer.getBase()) endExercise();
      long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
      // With elapsedBase 3600 this fires once 2.4 s have elapsed while clip 16 is current.
      // tickClipCount limits it to once, and the timer is stopped afterwards.
      if (this.activity.elapsedBase - elapsedMillis < 1200L && this.activity.state == STEP_RUNNING
          && this.activity.currentAudio.equals("16.mp3")) {
        if (this.activity.tickClipCount != 0) return;
        this.activity.tickClipCount = 1;
        this.activity.playAudio("17.mp3");
        this.activity.stopTimer();
      }
      // With elapsedBase 3600, the time test holds for every elapsed value of 0 or more, so the
      // switch depends only on state and the clip; it happens in the same tick that started
      // 17.mp3.
      if (this.activity.elapsedBase - elapsedMillis < 10000L && this.activity.state == STEP_RUNNING
          && this.activity.currentAudio.equals("17.mp3")) {
        this.activity.state = STEP_INTRO;
        return;
      }

      if (this.activity.state == STEP_RUNNING) {
          // From 0 to 999 ms the label shows ready with 07.mp3; from 2000 to 2999 ms it shows go
          // with 16.mp3.
          if ((elapsedMillis/1000L) == 0) {
              countdownLabel.setText(R.string.ready);
              if (!currentAudio.equals("07.mp3")) {
                  playAudio("07.mp3");
              }
          } else if ( (elapsedMillis/1000L) == 2) {
              countdownLabel.setText(R.string.go);
              if (!currentAudio.equals("16.mp3")) {
                  playAudio("16.mp3");
              }
          }
          // Shows 180 minus the whole seconds modulo 180: at 2500 ms, 180 - 2 = 178.
          countdownNumber.setText(String.valueOf((180 - (elapsedMillis/1000L)%180)));
      } else if (this.activity.state == STEP_INTRO) {
          countdownNumber.setVisibility(View.GONE);
          shellImage.setVisibility(View.GONE);
          stepIntroText.setVisibility(View.VISIBLE);
          stepIntroText.setText(R.string.step_pingu_standard);
      } else if (this.activity.state == STEP_READY) {
          countdownNumber.setVisibility(View.GONE);
          if (!this.activity.currentAudio.equals("15.mp3")) {
              playAudio("15.mp3");

          }
      } else if (this.activity.state == STEP_EVALUATE) {
          stopTimer();
          this.activity.state = STEP_PHASE_ONE;
      }
    }
  }
}
