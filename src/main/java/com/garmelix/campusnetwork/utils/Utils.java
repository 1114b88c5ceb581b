/*
 * Gathers small helpers: string and boolean settings kept in one private SharedPreferences file, a
 * way to run work on the main thread from any thread, and a centred loading spinner added on top
 * of an activity's content. Every settings call reopens the same "config" file by name, so values
 * saved in one place are read back anywhere else that uses these methods.
 */
package com.garmelix.campusnetwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 本地存储与主线程工具
 */
public class Utils {
    private static final String SP_NAME = "config";
    /**
     * Bound to the main looper, so runnables posted through runOnUIThread run on the UI thread
     * whatever thread calls it.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes in the background but updates the in-memory values at once, so a getString
        // right after sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key that was never saved reads as an empty string rather than null.
        return getSp(context).getString(key, "");
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean_False(Context context, String key) {
        // A key that was never saved reads as false.
        return getSp(context).getBoolean(key, false);
    }

    public static void runOnUIThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    /**
     * 在页面中央加一个加载圈
     */
    public static ProgressBar createProgressBar(Activity activity, Drawable drawable) {
        // android.R.id.content is the FrameLayout that holds the activity's layout, so the bar is
        // added on top of it and not inside the page's own views.
        FrameLayout rootFrameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // With a null drawable the platform's default spinner is kept.
        if (drawable != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }
        // The bar stays on screen until the caller removes it from its parent with the returned
        // reference.
        rootFrameLayout.addView(progressBar);
        return progressBar;
    }
}
