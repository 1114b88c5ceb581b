/*
 * Logs the device in to the campus Wi-Fi hotspot portal, using URLs and an account saved by
 * LoginActivity. initContentView reads the stored credentials, remember flag and hotspot URLs
 * before initView prefills the form from them. Each onResume rebuilds the online-status URL and,
 * if this device is already online, jumps to LogoutWifiActivity and sets MainActivity's state
 * icon. Pressing enter posts the form to the stored login URL, and the result is judged by marker
 * strings in the returned page.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.NetWorkUtils;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginWifiActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt_loginwifi_account;
    private EditText mEt_loginwifi_password;
    private TextView mTv_loginwifi_enter;
    private CheckBox mCk_loginwifi_remember;
    private ImageView mIv_loginwifi_back;

    private String mAccount;
    private String mPassword;
    /**
     * True only if remember was ticked at the last successful hotspot login.
     */
    private boolean mIscheck;

    private String mCity_login;
    private String mCity_online2;
    private String mCity_name;
    private String mCity_online1;
    /**
     * Account sent in the online query; LoginActivity sets it on account login and sendpost sets
     * it on hotspot login.
     */
    private String mIFONLINE;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_wifi);
        mAccount = Utils.getString(this, "ACCOUNT");
        mPassword = Utils.getString(this, "PASSWORD");
        mIscheck = Utils.getBoolean_False(this, "REMEMBER_PASSWORD");

        mCity_login = Utils.getString(this, "CITYHOT_LOGIN");
        mCity_name = Utils.getString(this, "CITYHOT_NAME");
        mCity_online1 = Utils.getString(this, "CITYHOT_ONLINE1");
        mCity_online2 = Utils.getString(this, "CITYHOT_ONLINE2");
        mIFONLINE = Utils.getString(this, "IFONLINE");
    }

    @Override
    protected void initView() {

        mEt_loginwifi_account = (EditText) findViewById(R.id.et_loginwifi_account);
        mEt_loginwifi_password = (EditText) findViewById(R.id.et_loginwifi_password);
        mTv_loginwifi_enter = (TextView) findViewById(R.id.tv_loginwifi_enter);
        mCk_loginwifi_remember = (CheckBox) findViewById(R.id.ck_loginwifi_remember);
        mIv_loginwifi_back = (ImageView) findViewById(R.id.iv_loginwifi_back);

        // Remembered campus credentials take priority; otherwise the account and password of the
        // main login are shown.
        if (mIscheck) {
            String account = Utils.getString(this, "CAMPUS_ACCOUNT");
            String pass = Utils.getString(this, "CAMPUS_PASSWORD");
            mEt_loginwifi_account.setText(account);
            mEt_loginwifi_password.setText(pass);
        } else {
            mEt_loginwifi_account.setText(mAccount);
            mEt_loginwifi_password.setText(mPassword);
        }

        // The watchers are added after the prefill, so the enter button keeps its layout state
        // until the first edit.
        mEt_loginwifi_account.addTextChangedListener(textwatcher);
        mEt_loginwifi_password.addTextChangedListener(textwatcher);

        mTv_loginwifi_enter.setOnClickListener(this);
        mIv_loginwifi_back.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_loginwifi_back:
                finish();
                break;
            case R.id.tv_loginwifi_enter:
                sendpost();
                break;
        }
    }

    private void sendpost() {

        final String account = mEt_loginwifi_account.getText().toString();
        final String password = mEt_loginwifi_password.getText().toString();

        //设置请求的参数
        Map<String, String> params = new HashMap<>();
        // The portal's form field names and the fixed values for R6 and 0MKKey are sent exactly as
        // written.
        params.put("DDDDD", account);
        params.put("upass", password);
        params.put("R6", "1");
        params.put("0MKKey", "1");
        // mCity_login is the CITYHOT_LOGIN URL saved by LoginActivity.
        OkHttpManager.getInstance().postRequest(mCity_login, new FileCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                super.onSuccess(call, response, s);
                System.out.println(s);
                // The first marker means success and the second shows a failure toast; a page with
                // neither marker shows nothing.
                if (s.contains("<!--Dr.COMWebLoginID_3.htm-->")) {
                    ToastUtil.showToast("登录成功");

                    // Unticking only clears the flag; credentials saved earlier stay stored, but
                    // initView no longer uses them.
                    if (mCk_loginwifi_remember.isChecked()) {
                        //记录用户密码
                        Utils.saveBoolean(LoginWifiActivity.this, "REMEMBER_PASSWORD", true);
                        Utils.saveString(LoginWifiActivity.this, "CAMPUS_ACCOUNT", account);
                        Utils.saveString(LoginWifiActivity.this, "CAMPUS_PASSWORD", password);
                    } else {
                        Utils.saveBoolean(LoginWifiActivity.this, "REMEMBER_PASSWORD", false);
                    }

                    // Records the hotspot account, so later online checks query this account.
                    Utils.saveString(LoginWifiActivity.this, "IFONLINE", account);
                    Intent intent = new Intent(LoginWifiActivity.this, LogoutWifiActivity.class);
                    startActivity(intent);
                    finish();

                } else if (s.contains("<!--Dr.COMWebLoginID_2.htm-->")) {
                    ToastUtil.showToast("登录失败");
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ToastUtil.showToast("网络异常");
            }
        }, params);
    }


    TextWatcher textwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String getaccount = mEt_loginwifi_account.getText().toString();
            String getpass = mEt_loginwifi_password.getText().toString();


            if (!getpass.isEmpty() && !getaccount.isEmpty()) {
                mTv_loginwifi_enter.setClickable(true);

                mTv_loginwifi_enter.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_textview_bg));
            } else {
                mTv_loginwifi_enter.setClickable(false);

                mTv_loginwifi_enter.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_gray_bg));
            }

        }
    };

    @Override
    protected void onResume() {

        // Runs on every resume, so the online status is checked again each time this screen comes
        // back into view.
        super.onResume();
        //账号在线查询
        String url = mCity_online1 + "account=" + mIFONLINE + mCity_online2;
        checkOnline(url);
    }

    private void checkOnline(String url) {
        // A new client with 15-second connect and read timeouts is built for each check.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's worker thread; the Intent and the icon update are
                // then posted to the UI thread.
                final String string = response.body().string();
                System.out.println(string);

                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check passes only when the response contains both "OK" and this
                        // device's current local IP.
                        String localIpAddress = NetWorkUtils.getLocalIpAddress(LoginWifiActivity.this);
                        // 返回内容含 OK 和本机 IP 时视为已在线
                        if (string.contains("OK") && string.contains(localIpAddress)) {
                            //跳转
                            Intent intent = new Intent(LoginWifiActivity.this, LogoutWifiActivity.class);
                            startActivity(intent);
                            finish();
                            MainActivity.setState(R.mipmap.wifiyes);
                        } else {
                            MainActivity.setState(R.mipmap.wifino);
                        }
                    }
                });
            }
        });
    }
}
