package com.galledex.kegeler.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galledex.kegeler.R;
import com.galledex.kegeler.network.control.Command;
import com.galledex.kegeler.network.control.Controller;
import com.galledex.kegeler.network.control.MException;
import com.galledex.kegeler.view.CustomToast;

/**
 * Base of the app's screens: back handling, opening screens and the controller's result callbacks.
 * Subclasses set their content themselves.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private static final long EXIT_INTERVAL = 2000L;

    /** When set, back must be pressed twice to leave the screen. */
    protected boolean exitOnBack;

    public Controller controller;

    private long lastBackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new Controller(this);
    }

    @Override
    public void onBackPressed() {
        if (exitOnBack) {
            enableDoubleBackExit();
        } else {
            showPreviousPage();
        }
    }

    /** The first press shows a hint; a second one within two seconds finishes the screen. */
    protected void enableDoubleBackExit() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime < EXIT_INTERVAL) {
            finish();
        } else {
            lastBackTime = now;
            CustomToast.showShort(this, R.string.press_again_exit);
        }
    }

    public void showPreviousPage() {
        finish();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** A controller request finished; result is what it answered. */
    public void onCommandResult(Command command, Object result) {
    }

    /** A controller request failed; exception may be null. */
    public void onCommandError(Command command, MException exception) {
    }
}
