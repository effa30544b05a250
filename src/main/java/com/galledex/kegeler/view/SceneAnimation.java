package com.galledex.kegeler.view;

import android.widget.ImageView;

/**
 * Shows the frames on the view one after another, each for its duration, and starts again after
 * the last, for as long as the view lives.
 */
public class SceneAnimation {
    private final ImageView view;
    private final int[] frames;
    private final int[] durations;

    public SceneAnimation(ImageView view, int[] frames, int[] durations) {
        this.view = view;
        this.frames = frames;
        this.durations = durations;
        show(0);
    }

    private void show(final int frame) {
        view.setImageResource(frames[frame]);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                show((frame + 1) % frames.length);
            }
        }, durations[frame]);
    }
}
