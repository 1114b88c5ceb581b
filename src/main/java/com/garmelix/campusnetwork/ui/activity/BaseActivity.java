/*
 * Base screen that registers itself with the application's activity list on create and removes
 * itself on destroy. Subclasses supply three setup steps.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garmelix.campusnetwork.application.SysApplication;

/**
 * 所有页面的基类：依次调用 initContentView、initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The order matters: the layout comes first so initView can find views, and initData then
        // works with those views.
        initContentView(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 设置布局
     */
    protected abstract void initContentView(Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
