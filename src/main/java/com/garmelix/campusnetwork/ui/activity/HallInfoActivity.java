/*
 * Web page screen for the address passed in the HALLURL extra. The back icon closes the screen,
 * while the back key first walks back through the page history.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garmelix.campusnetwork.R;

/**
 * 营业厅网页：加载传入的 HALLURL
 */
public class HallInfoActivity extends BaseActivity {

    private WebView mWv_hall;
    private ImageView mIv_hall_back;
    private String mHallurl;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hall_info);
        // Read here so the address is ready before initData loads it.
        mHallurl = getIntent().getStringExtra("HALLURL");
    }

    @Override
    protected void initView() {
        mWv_hall = (WebView) findViewById(R.id.wv_hall);
        mIv_hall_back = (ImageView) findViewById(R.id.iv_hall_back);
        mIv_hall_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        WebSettings settings = mWv_hall.getSettings();
        //设置支持js
        settings.setJavaScriptEnabled(true);
        //设置支持DOM存储API
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWv_hall.setWebViewClient(new WebViewClient());
        mWv_hall.loadUrl(mHallurl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity's own teardown.
        mWv_hall.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; only on the first page does it fall
        // through and close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWv_hall.canGoBack()) {
            mWv_hall.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
