package com.jph.takephoto.model;

import android.app.Activity;

/**
 * Stand-in for TakePhoto's context holder.
 */
public class TContextWrap {
    private Activity activity;

    /**
     * Takes only an Activity, unlike the library's Fragment overload.
     */
    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
