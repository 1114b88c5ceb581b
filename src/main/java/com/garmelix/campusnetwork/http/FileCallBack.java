/*
 * Base callback for requests that show a progress bar while they run. The constructor builds the
 * bar and makes it visible, and the bar is shown again when a request starts. During loading it is
 * set to the reported progress, and it is hidden on success, failure or error. Subclasses that
 * override these methods must call super to keep the bar in step.
 */
package com.garmelix.campusnetwork.http;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.utils.Utils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description : 文件请求回调
 */

public abstract class FileCallBack<T> extends BaseCallBack<T> {
    private Context mContext;
    private ProgressBar mProgressDialog;

    /**
     * The context must be an Activity, because initDialog casts it to one.
     */
    public FileCallBack(Context context) {
        this.mContext = context;
        initDialog();
    }

    //初始化弹出框
    private void initDialog()
    {
        mProgressDialog = Utils.createProgressBar((Activity)mContext,mContext.getResources().getDrawable(R.drawable.base_loading_anim));
        mProgressDialog.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.setVisibility(View.INVISIBLE);
        }
    }

    //请求开始
    @Override
    protected void OnRequestBefore(Request request) {
        mProgressDialog.setVisibility(View.VISIBLE);
    }

    //请求失败的回调
    @Override
    protected void onFailure(Request request, Exception e) {
        hideDialog();
    }

    //返回成功的回调
    @Override
    protected void onSuccess(Call call, Response response, T t) {
        hideDialog();
    }

    //出错的回调
    @Override
    protected void onEror(Response response, int errorCode, Exception e) {
        hideDialog();
    }

    //数据加载进度
    @Override
    protected void inProgress(int progress, long total, int id) {
        // Only progress is passed on to the bar; total and id are not used here.
        mProgressDialog.setProgress(progress);
    }
}
