/*
 * Inflates the fragment_myme layout and reads three stored strings: the user id and the
 * CITYHOT_EXIT and CITYHOT_LOGIN values. initData and initView do no work, so only the inflation
 * and these reads happen when the tab starts.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.ui.view.WebViewScroll;
import com.garmelix.campusnetwork.utils.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.sdk.WebSettings;

/**
 * 我的
 */

public class MyMefragment extends BaseFragment {

    protected BackHandledInterface mBackHandledInterface;
    protected ProgressDialog loadingDialog;
    private View mView;
    private String mUserid;

    private static WebViewScroll mWv_myme;
    private SwipeRefreshLayout mSwipe_myme_info;

    private String mCity_exit;
    private String mCitylogin;

    private WebSettings mSettings;

    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private static final int SDK_PAY_FLAG = 111;
    private IWXAPI wxapi;
    private int back = 1;

    @Override
    protected View initContentView(LayoutInflater inflater) {
        // The three values are read once per inflation, so later changes to them show up only when
        // the view is inflated again.
        mView = View.inflate(getContext(), R.layout.fragment_myme,null);
        mUserid = Utils.getString(getContext(), "USERID");
        mCity_exit = Utils.getString(getContext(),"CITYHOT_EXIT");
        mCitylogin = Utils.getString(getContext(),"CITYHOT_LOGIN");
        return mView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {}

}
