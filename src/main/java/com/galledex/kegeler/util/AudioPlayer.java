/*
 * Wraps one MediaPlayer at a time. setDataSource releases the previous player and prepares the new
 * one synchronously, then clears the ended flag. stop, completion and error set that flag, which
 * blocks start() until the next setDataSource. The listener hears of starts, stops, buffering,
 * completion and errors, and its onError return tells MediaPlayer whether the error was handled.
 */
package com.galledex.kegeler.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Plays one clip through a MediaPlayer on the music stream and tells its listener when it starts,
 * stops, fails and ends. A player without a clip, or whose clip has ended, ignores start().
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    public interface AudioPlayerListener {
        void onStartPlaying(AudioPlayer player);

        void onStopPlaying(AudioPlayer player);

        void onBufferUpdate(AudioPlayer player, int percent);

        boolean onError(AudioPlayer player, MediaPlayer mediaPlayer);

        void onCompletion(AudioPlayer player);
    }

    private MediaPlayer mediaPlayer;
    private AudioPlayerListener listener;
    private boolean ended;

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        // Frees the old player's resources before a new one replaces it.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setDataSource(fd, offset, length);
        // prepare() blocks until the clip is ready and throws IOException when it cannot be read.
        mediaPlayer.prepare();
        // Cleared last, so a new clip can be started even after the previous one ended.
        ended = false;
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    /** Starts the clip, or goes on with it after pause(). */
    public void start() {
        // The isPlaying check keeps a second start() from firing onStartPlaying twice.
        if (mediaPlayer != null && !ended && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onStartPlaying(this);
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        // A second stop() does nothing; a stopped MediaPlayer needs preparing again, which only
        // setDataSource does here.
        if (mediaPlayer != null && !ended) {
            ended = true;
            mediaPlayer.stop();
            if (listener != null) {
                listener.onStopPlaying(this);
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so every other method treats the player as having no clip; ended is left as
            // it was.
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks the clip done so start() will not replay it.
        ended = true;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ended = true;
        // Returning false (also with no listener) leaves the error unhandled, and MediaPlayer then
        // calls onCompletion as well.
        return listener != null && listener.onError(this, mp);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferUpdate(this, percent);
        }
    }
}
