/*
 * Moves the grip assessment's voice prompts forward. When a clip finishes while AssesActivity is
 * in the gripping state, the name of the file it last played picks the next step. Other player
 * events do nothing, and onError returns false.
 */
package com.galledex.kegeler.activity;

import android.media.MediaPlayer;

import com.galledex.kegeler.util.AudioPlayer;

/**
 * 评估语音播放完成: 21 (intro) leads to 20 (grip intro), 20 to the 3-second count-down
 */
class AudioCompletionListener implements AudioPlayer.AudioPlayerListener {
    private final AssesActivity activity;

    AudioCompletionListener(AssesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartPlaying(AudioPlayer player) {
    }

    @Override
    public void onStopPlaying(AudioPlayer player) {
    }

    @Override
    public void onBufferUpdate(AudioPlayer player, int percent) {
    }

    @Override
    public boolean onError(AudioPlayer player, MediaPlayer mediaPlayer) {
        return false;
    }

    @Override
    public void onCompletion(AudioPlayer player) {
        // Completions in any other state are dropped, so a clip that ends after the user has moved
        // on can't restart the flow.
        if (activity.currentState != AssesActivity.stateGripping) {
            return;
        }
        if ("21.mp3".equals(activity.currentAudioFile)) {
            activity.playGripIntro();
        } else if ("20.mp3".equals(activity.currentAudioFile)) {
            // After 20.mp3 the count-down is shown and sensor data is bound with 3, the same pair
            // of calls the explosive count-down makes.
            activity.showCountdown();
            activity.bindSensorData(3);
        }
    }
}
