/*
 * Signs a user in to the campus account service and then opens the next screen. initView wires the
 * enter button, and a shared text watcher keeps it disabled until both fields have text. initData
 * skips the form when a stored LOGIN flag is set, and otherwise prefills the stored credentials.
 * On enter, a typed account equal to the stored ACCOUNT is posted with the stored SCHOOLID; any
 * other account first fetches the school list and posts the school chosen in a picker. A
 * successful post saves the user, school, hotspot and contact fields to preferences, sets the push
 * alias and routes to MainActivity or HallInfoActivity.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bigkoo.pickerview.OptionsPickerView;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.LoginInfo;
import com.garmelix.campusnetwork.bean.SchoolInfo;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * School names from the latest school-list response, in the same order as its data, so a
     * picker index maps straight back to the matching entry; cleared before each refill.
     */
    private List<String> list = new ArrayList<>();
    private EditText mEt_login_account;
    private EditText mEt_login_password;
    private TextView mTv_login_enter;

    private OkHttpClient mOkHttpClient;
    /**
     * First half of the hotspot online-check URL, up to and including '?'. Being a field, it keeps
     * the value from an earlier success when a later response has no cityhot_online, and that
     * older value is saved again.
     */
    private String mCityhot_online1;
    private String mCityhot_online2;
    private TextView mTv_login_retrieve_password;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // The translucent bars are applied only on API 19 and 20, that is from KITKAT up to but
        // not including LOLLIPOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 半透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 半透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void initView() {
        mEt_login_account = (EditText) findViewById(R.id.et_login_account);
        mEt_login_password = (EditText) findViewById(R.id.et_login_password);
        mTv_login_enter = (TextView) findViewById(R.id.tv_login_enter);
        mTv_login_retrieve_password = (TextView) findViewById(R.id.tv_login_retrieve_password);

        mTv_login_enter.setOnClickListener(this);
        // Starts unclickable; afterTextChanged enables it once both fields are non-empty, which
        // the prefill in initData can already trigger because setText fires the watcher.
        mTv_login_enter.setClickable(false);
        mTv_login_retrieve_password.setOnClickListener(this);
        mEt_login_account.addTextChangedListener(textwatcher);
        mEt_login_password.addTextChangedListener(textwatcher);
    }

    @Override
    protected void initData() {
        // LOGIN is saved as true after a successful sign-in and as false after rejected
        // credentials, so it decides whether the form is skipped on the next launch.
        boolean isautologin = Utils.getBoolean_False(this, "LOGIN");
        String userid = Utils.getString(this, "USERID");
        String loginid = Utils.getString(this, "LOGINID");

        // A non-empty LOGINID with an empty USERID opens the hall page; every other case,
        // including an empty LOGINID, opens MainActivity. For example, LOGINID "a7" with USERID ""
        // loads the hall page for "a7".
        if (isautologin) {
            //判断 userid
            if (loginid != null && !loginid.isEmpty()) {
                if (userid != null && !userid.isEmpty()) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The hall page address embeds the stored login id and is passed to
                    // HallInfoActivity under the HALLURL extra.
                    String url = "http://www.campusnet.example/wap/admin/load.aspx?loginid=" + loginid + "&lnk=home.aspx";
                    Intent intent = new Intent(this, HallInfoActivity.class);
                    intent.putExtra("HALLURL", url);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
        // Runs even after auto-login has started another screen, because finish does not return
        // from this method.
        mEt_login_account.setText(Utils.getString(this, "ACCOUNT"));
        mEt_login_password.setText(Utils.getString(this, "PASSWORD"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_enter:
                gotoMain();
                break;
            case R.id.tv_login_retrieve_password:
                ToastUtil.showToast("请联系管理员找回密码");
                break;
        }
    }

    private void gotoMain() {

        String account = mEt_login_account.getText().toString();
        final String pwd = mEt_login_password.getText().toString();
        String saveaccount = Utils.getString(this, "ACCOUNT");
        String schid = Utils.getString(this, "SCHOOLID");

        // TextUtils.equals also treats two nulls as equal. With "s1001" saved, typing "s1001"
        // posts at once with the saved SCHOOLID, while typing "s1002" fetches the school list so a
        // school can be picked.
        if (TextUtils.equals(account, saveaccount)) {
            sendmobilepost(account, pwd, schid);
        } else {
            OkHttpManager.getInstance().getRequest("http://www.campusnet.example/WebApp/Shol.aspx",
                    new FileCallBack<SchoolInfo>(this) {
                        @Override
                        protected void onSuccess(Call call, Response response, SchoolInfo schoolInfo) {
                            super.onSuccess(call, response, schoolInfo);
                            // Only the code "200" counts as a valid list; any other code shows the
                            // hotspot failure toast instead of the picker.
                            if (schoolInfo.getCode().equals("200")) {
                                list.clear();
                                final List<SchoolInfo.DataEntity> data = schoolInfo.getData();
                                for (SchoolInfo.DataEntity entity : data) {
                                    list.add(entity.getSchoolname());
                                }

                                // options1 indexes data and list alike. The listener reads both
                                // fields again when the pick is confirmed, so edits made while the
                                // picker is open are the ones sent.
                                OptionsPickerView pvOptions = new OptionsPickerView.Builder(LoginActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                                        //点击确定返回的学校id
                                        String id = data.get(options1).getSchoolld();

                                        //来到这里去登录
                                        String account = mEt_login_account.getText().toString();
                                        final String pwd = mEt_login_password.getText().toString();

                                        //发起登录请求
                                        sendmobilepost(account, pwd, id);

                                    }
                                }).build();
                                pvOptions.setPicker(list);
                                pvOptions.show();
                            } else {
                                ToastUtil.showToast("校园网热点登录失败,请用移动网络登录认证");
                            }
                        }

                        @Override
                        protected void onFailure(Request request, Exception e) {
                            super.onFailure(request, e);
                            ToastUtil.showToast("校园网热点登录失败,请用移动网络登录认证");
                        }

                        @Override
                        protected void onEror(Response response, int errorCode, Exception e) {
                            super.onEror(response, errorCode, e);
                            ToastUtil.showToast("校园网热点登录失败,请用移动网络登录认证");
                        }
                    });
        }

    }

    //发送Postlogin请求
    private void sendmobilepost(final String account, final String password, String schoolid) {
        // The school id comes from the saved SCHOOLID or from the picker choice, depending on the
        // path taken in gotoMain.
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("pwd", password);
        params.put("schoolId", schoolid);
        OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebApp/UserAPI.aspx/", new FileCallBack<LoginInfo>(this) {
            @Override
            protected void onSuccess(Call call, Response response, LoginInfo loginInfo) {
                super.onSuccess(call, response, loginInfo);

                // Any code other than "200" is treated as a wrong account or password.
                if (loginInfo.getCode().equals("200")) {
                    //用户id
                    String userid = loginInfo.getUserid();
                    //角色id
                    String roleid = loginInfo.getRoleid();
                    String schoolld = loginInfo.getSchoolld();

                    String cityhot_online = loginInfo.getCityhot_online();
                    if (cityhot_online != null && !cityhot_online.isEmpty()) {
                        mCityhot_online1 = cityhot_online.substring(0, cityhot_online.indexOf("?") + 1);
                        mCityhot_online2 = cityhot_online.substring(cityhot_online.indexOf("&"));
                    }

                    ToastUtil.showToast("登录成功");
                    String loginid = loginInfo.getLoginid();
                    //登录成功时进行存储,之后从本地获取
                    Utils.saveBoolean(LoginActivity.this, "LOGIN", true);
                    Utils.saveString(LoginActivity.this, "ACCOUNT", account);
                    Utils.saveString(LoginActivity.this, "PASSWORD", password);
                    Utils.saveString(LoginActivity.this, "USERID", userid);
                    // IFONLINE holds the account used in the hotspot online query;
                    // LoginWifiActivity overwrites it after each hotspot login.
                    Utils.saveString(LoginActivity.this, "IFONLINE", account);
                    Utils.saveString(LoginActivity.this, "ROLEID", roleid);
                    Utils.saveString(LoginActivity.this, "SCHOOLID", schoolld);

                    Utils.saveString(LoginActivity.this, "CITYHOT_LOGIN", loginInfo.getCityhot_login());
                    Utils.saveString(LoginActivity.this, "CITYHOT_EXIT", loginInfo.getCityhot_exit());
                    Utils.saveString(LoginActivity.this, "CITYHOT_NAME", loginInfo.getWifi_name());
                    Utils.saveString(LoginActivity.this, "CITYHOT_ONLINE1", mCityhot_online1);
                    Utils.saveString(LoginActivity.this, "CITYHOT_ONLINE2", mCityhot_online2);


                    Utils.saveString(LoginActivity.this, "PHONE", loginInfo.getPhone());
                    Utils.saveString(LoginActivity.this, "QQ", loginInfo.getQq());
                    Utils.saveString(LoginActivity.this, "LOGINID", loginid);

                    Utils.saveString(LoginActivity.this, "NICKNAME", loginInfo.getNickname());

                    //将极光推送的别名设置为用户id
                    JPushInterface.setAlias(LoginActivity.this, "" + loginInfo.getUserid(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Log.d("alias", "set alias result is" + i);
                        }
                    });

                    // The routing is the same as in initData, now applied to the values just
                    // returned.
                    if (loginid != null && !loginid.isEmpty()) {
                        //判断 userid
                        if (userid != null && !userid.isEmpty()) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            String url = "http://www.campusnet.example/wap/admin/load.aspx?loginid=" + loginid + "&lnk=home.aspx";
                            Intent intent = new Intent(LoginActivity.this, HallInfoActivity.class);
                            intent.putExtra("HALLURL", url);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    //弹出用户名或密码错误
                    ToastUtil.showToast("账号或密码错误");
                    //将登录状态设置为否
                    Utils.saveBoolean(LoginActivity.this, "LOGIN", false);
                }

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // Transport failures and error responses both show the same hotspot failure toast
                // and leave the saved state unchanged.
                ToastUtil.showToast("校园网热点登录失败,请用移动网络登录认证");
            }

            @Override
            protected void onEror(Response response, int errorCode, Exception e) {
                super.onEror(response, errorCode, e);
                ToastUtil.showToast("校园网热点登录失败,请用移动网络登录认证");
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

            String getaccount = mEt_login_account.getText().toString();
            String getpass = mEt_login_password.getText().toString();


            // The button is enabled only when both fields are non-empty, and its background
            // switches between the active selector and the gray style to match.
            if (!getpass.isEmpty() && !getaccount.isEmpty()) {
                mTv_login_enter.setClickable(true);

                mTv_login_enter.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_textview_bg));
            } else {
                mTv_login_enter.setClickable(false);

                mTv_login_enter.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_gray_bg));
            }

        }
    };

    //获取连接wifi的名称
    public String getConnectWifiSsid() {
        // Returns the SSID of the current connection with its double quotes removed, since Android
        // reports readable SSIDs wrapped in quotes.
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        return wifiInfo.getSSID().replace("\"", "");
    }
}
