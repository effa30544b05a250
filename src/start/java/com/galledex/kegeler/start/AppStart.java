package com.galledex.kegeler.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galledex.kegeler.activity.LaunchActivity;
import com.galledex.kegeler.stub.device.KegelerDevice;
import com.galledex.kegeler.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: Robolectric stands for the phone and launches LaunchActivity as the
 * launcher would, with the server stand-in on 127.0.0.1 (the server-address setting points there)
 * and the device stand-in in range.
 * It follows the screens the app opens by itself, prints the one shown with its visible texts (and
 * a dialog's), taps the views -Dstart.clicks names, and writes a screenshot of the last screen to
 * target/start.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The screens open, the shown one first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            KegelerDevice.install();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
            screens.push(Robolectric.buildActivity(LaunchActivity.class, launch).setup());
            Activity shown = follow();
            // -Dstart.clicks=id1,id2: taps on views, by id name, as the user would
            for (String name : System.getProperty("start.clicks", "").split(",")) {
                if (name.trim().length() > 0) {
                    System.out.println("Tap: " + name.trim());
                    tap(find(shown, name.trim()));
                    shown = follow();
                }
            }
            writeShot(shown.getWindow().getDecorView(), new File("target/start.png"));
        } finally {
            server.stop();
        }
    }

    /**
     * Lets the shown screen run, follows the screens the app opens or closes by itself, and prints
     * the one shown with a dialog of its own.
     */
    private Activity follow() throws Exception {
        for (int step = 0; step < 10; step++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            for (int wait = 0; wait < 10; wait++) {
                // answers from the stand-ins arrive on worker threads in real time
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            ActivityController<? extends Activity> top = screens.peek();
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            if (next != null) {
                if (top.get().isFinishing()) {
                    screens.pop().pause().stop().destroy();
                } else {
                    top.pause().stop();
                }
                Class<? extends Activity> cls =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(cls, next).setup());
            } else if (top.get().isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                screens.peek().restart().start().resume();
            } else {
                break;
            }
        }
        Activity shown = screens.peek().get();
        System.out.println("Activity shown: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == shown) {
            System.out.println("Dialog shown:");
            printTexts(dialog.getWindow().getDecorView());
        }
        return shown;
    }

    private static Context activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** A tap: on a list row, the list's item click. */
    private static void tap(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The view of that id name; on a pager that lacks it, swipes on to the page that has it. */
    private static View find(Activity shown, String name) {
        int id = shown.getResources().getIdentifier(name, "id", shown.getPackageName());
        View view = shown.findViewById(id);
        ViewPager pager = findPager(shown.getWindow().getDecorView());
        while (view == null && pager != null && pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
            System.out.println("Swipe to page " + (pager.getCurrentItem() + 2));
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            ShadowLooper.idleMainLooper();
            view = shown.findViewById(id);
        }
        return view;
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writeShot(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
