/*
 * Stand-in for xUtils 2.x's BitmapUtils (not served): display fetches an image URL on a worker thread,
 * decodes it and sets it on the ImageView on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String url) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        main.post(new Runnable() {
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (java.io.IOException e) {
                    android.util.Log.w("BitmapUtils", "cannot load " + url, e);
                }
            }
        }, "BitmapUtils");
        thread.setDaemon(true);
        thread.start();
    }
}
