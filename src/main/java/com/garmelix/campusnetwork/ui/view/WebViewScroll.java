/*
 * Subclass of the com.tencent.smtt.sdk WebView that only forwards the layout constructor.
 */
package com.garmelix.campusnetwork.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 我的页面用的 X5 WebView
 */
public class WebViewScroll extends WebView {

    public WebViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
