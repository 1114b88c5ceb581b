/*
 * Shows a web page, whose address arrives in the SCHOOLURL extra, inside a WebView with
 * pull-to-refresh. initData turns on JavaScript, DOM storage, zoom and wide-viewport layout, loads
 * the page and ties the refresh spinner to load progress. The lifecycle overrides forward pause,
 * resume and destroy to the WebView. The back key walks the page history before leaving the
 * activity.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garmelix.campusnetwork.R;

public class SchoolCenterActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipe_school;
    private WebView mWv_school;
    private WebSettings mSettings;
    private String mSchoolurl;
    private ImageView mIv_school_back;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_school_center);
        mSchoolurl = getIntent().getStringExtra("SCHOOLURL");
    }


    @Override
    protected void initView() {
        mSwipe_school = (SwipeRefreshLayout) findViewById(R.id.swipe_school);
        mWv_school = (WebView) findViewById(R.id.wv_school);
        mIv_school_back = (ImageView) findViewById(R.id.iv_school_back);
        // The back icon closes the activity outright, unlike the hardware back key, which first
        // steps back through page history.
        mIv_school_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolCenterActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

        mSettings = mWv_school.getSettings();
        //设置支持js
        mSettings.setJavaScriptEnabled(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        //设置支持DOM存储API
        mSettings.setDomStorageEnabled(true);
        //设置是否支持缩放
        mSettings.setSupportZoom(true);
        // Pinch zoom works through the built-in zoom support while its on-screen buttons stay
        // hidden.
        mSettings.setDisplayZoomControls(false);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setUseWideViewPort(true); // 适应分辨率
        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSwipe_school.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads whatever page is shown now, which may differ from the
                // starting SCHOOLURL after the user navigates.
                mWv_school.loadUrl(mWv_school.getUrl());
            }
        });

        mWv_school.loadUrl(mSchoolurl);
        mWv_school.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWv_school.requestFocus();
        mWv_school.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner shows during any load, including ones started by link clicks, and is
                // cleared only when progress reaches 100.
                if (newProgress == 100) {
                    mSwipe_school.setRefreshing(false);
                } else {
                    if (!mSwipe_school.isRefreshing()) {
                        mSwipe_school.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        mWv_school.setWebViewClient(new WebViewClient() {

            // URL of the most recent page start, compared against each navigation request.
            private String startUrl;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A request for the URL that just started loading is loaded directly in this
                // WebView and reported as handled; any other URL gets the default handling.
                if (startUrl != null && startUrl.equals(url)) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startUrl = url;
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWv_school != null) {
            mWv_school.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWv_school != null) {
            mWv_school.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWv_school != null) {
            mWv_school.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history while it has any; only at the first page does
        // it fall through to the default, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWv_school.canGoBack()) {
            mWv_school.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
