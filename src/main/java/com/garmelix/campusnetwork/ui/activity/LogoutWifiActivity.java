/*
 * Logs the device off the campus network by sending a GET request to a URL read at creation under
 * the key CITYHOT_EXIT, with a wait dialog shown until the reply arrives. OkHttp runs the call off
 * the main thread, and both callbacks switch back through Utils.runOnUIThread before touching
 * toasts or the dialog. A reply body that contains a fixed HTML marker counts as success and moves
 * to LoginWifiActivity. Any other body, or a network error, leaves the user on this screen with a
 * toast.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.utils.DialogHelp;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LogoutWifiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIv_logoutwifi_back;
    private TextView mTv_logoutwifi_cancle;
    private ProgressBar mProgressBar;
    /**
     * Exit URL from stored settings, used by sendpost; Request.Builder.url throws on a null or
     * malformed value before anything is queued.
     */
    private String mCity_exit;
    /**
     * Created lazily by showWaitDialog and reused on later taps; both callbacks call dismiss on
     * it, so showWaitDialog has to run before sendpost.
     */
    protected ProgressDialog loadingDialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logout_wifi);
        mCity_exit = Utils.getString(this, "CITYHOT_EXIT");
    }

    @Override
    protected void initView() {
        mTv_logoutwifi_cancle = ((TextView) findViewById(R.id.tv_logoutwifi_cancle));
        mIv_logoutwifi_back = ((ImageView) findViewById(R.id.iv_logoutwifi_back));
        mTv_logoutwifi_cancle.setOnClickListener(this);
        mIv_logoutwifi_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logoutwifi_back:
                finish();
                break;
            case R.id.tv_logoutwifi_cancle:
                // The dialog must exist before the request starts, because the callbacks dismiss
                // it without a null check.
                showWaitDialog("正在注销");
                sendpost();
                break;
        }
    }

    private void sendpost() {
        // A fresh client is built on each tap, with 15-second connect and read limits;
        // retryOnConnectionFailure lets OkHttp retry some connection failures before it reports
        // onFailure.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).retryOnConnectionFailure(true)
                .build();
        Request request = new Request.Builder().url(mCity_exit).build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, which is why
        // UI work is wrapped in runOnUIThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.getMessage();
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("网络异常");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread because string() consumes it and
                // can only be called once. A read that breaks off counts as a failed request.
                final String string;
                try {
                    string = response.body().string();
                } catch (IOException e) {
                    // Reuses the network-error path, so an interrupted read shows the same toast
                    // and also dismisses the dialog.
                    onFailure(call, e);
                    return;
                }

                System.out.println(string);
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success is judged only by this marker in the returned HTML, not by the
                        // HTTP status; a 200 page without it shows the failure toast.
                        if (string.contains("<!--Dr.COMWebLoginID_2.htm-->")) {
                            Toast.makeText(LogoutWifiActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                            // finish only schedules the close, so starting the login screen and
                            // dismissing the dialog afterwards still takes effect.
                            finish();
                            Intent intent = new Intent(LogoutWifiActivity.this, LoginWifiActivity.class);
                            startActivity(intent);
                            loadingDialog.dismiss();
                        } else {
                            Toast.makeText(LogoutWifiActivity.this, "注销失败", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates the dialog on first use and only updates its message on later calls;
     * setCancelable(false) stops the back key from hiding it while the request runs.
     */
    protected ProgressDialog showWaitDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = DialogHelp.getWaitDialog(this, msg);
        }
        if (loadingDialog != null) {
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        return loadingDialog;
    }
}
