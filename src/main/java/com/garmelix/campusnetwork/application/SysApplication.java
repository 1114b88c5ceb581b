/*
 * Application subclass that publishes itself and the app context through statics in onCreate. It
 * keeps a list of activities that register and unregister themselves, so that exit can finish them
 * all.
 */
package com.garmelix.campusnetwork.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，记录打开的页面，退出时逐个关闭
 */
public class SysApplication extends Application {

    /**
     * Set in onCreate and null before that runs.
     */
    public static Context context;
    private static SysApplication instance;
    /**
     * Activities must call addActivity and removeActivity themselves, or exit will not see them.
     */
    private List<Activity> mList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static SysApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    public void removeActivity(Activity activity) {
        mList.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void exit() {
        // Loops over a copy, because a finishing activity may call removeActivity and change mList
        // during the loop.
        for (Activity activity : new ArrayList<>(mList)) {
            activity.finish();
        }
        mList.clear();
    }
}
