/*
 * Profile screen that shows the signed-in user's account details and the installed app version,
 * and offers editing, an update check and sign-out. The user id and an exit URL are read from
 * local storage when the content view is set. getPersonalData fetches the profile by that id on
 * start and on every resume, and fills eight text views. The update path first asks for storage
 * permissions, then posts to getapk.aspx and hands the server's version number to UpdateManager.
 * Sign-out sends a request to the stored exit URL, clears the login flag and user id, opens the
 * login screen and calls the application's exit.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.application.SysApplication;
import com.garmelix.campusnetwork.bean.PersonalInfoBean;
import com.garmelix.campusnetwork.bean.UpdateBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.updata.UpdateManager;
import com.garmelix.campusnetwork.utils.GsonUtil;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mTb_personcenter;
    private RelativeLayout mRl_personal_center_updata;
    private TextView mTv_person_center_versionname;
    private TextView mTv_person_center_editdata;
    private TextView mTv_person_center_name;
    private TextView mTv_person_center_nickname;
    private TextView mTv_person_center_sex;
    private TextView mTv_person_center_telephone;
    private TextView mTv_person_center_schoolcode;
    private TextView mTv_person_center_deadline;
    private TextView mTv_person_center_combo;
    private TextView mTv_person_center_balance;
    private TextView mTv_personal_center_exit;
    /**
     * Static, so it is shared by every instance and holds the last name that getAPPLocalVersion
     * read.
     */
    private static String versionName;
    private String mUserid;
    /**
     * Address stored under CITYHOT_EXIT. sendpost requests it on sign-out.
     */
    private String mCity_exit;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_center);
        mUserid = Utils.getString(PersonalCenterActivity.this, "USERID");

        mCity_exit = Utils.getString(PersonalCenterActivity.this, "CITYHOT_EXIT");

    }

    @Override
    protected void initView() {
        mTb_personcenter = (Toolbar) findViewById(R.id.tb_personcenter);
        mRl_personal_center_updata = (RelativeLayout) findViewById(R.id.rl_personal_center_updata);
        mTv_person_center_versionname = (TextView) findViewById(R.id.tv_person_center_versionname);
        mTv_person_center_editdata = (TextView) findViewById(R.id.tv_person_center_editdata);
        mTv_person_center_name = (TextView) findViewById(R.id.tv_person_center_name);
        mTv_person_center_nickname = (TextView) findViewById(R.id.tv_person_center_nickname);
        mTv_person_center_sex = (TextView) findViewById(R.id.tv_person_center_sex);
        mTv_person_center_telephone = (TextView) findViewById(R.id.tv_person_center_telephone);
        mTv_person_center_schoolcode = (TextView) findViewById(R.id.tv_person_center_schoolcode);
        mTv_person_center_balance = (TextView) findViewById(R.id.tv_person_center_balance);
        mTv_person_center_combo = (TextView) findViewById(R.id.tv_person_center_combo);
        mTv_person_center_deadline = (TextView) findViewById(R.id.tv_person_center_deadline);
        mTv_personal_center_exit= (TextView) findViewById(R.id.tv_personal_center_exit);
        mTv_person_center_editdata.setOnClickListener(this);
        mRl_personal_center_updata.setOnClickListener(this);
        mTv_personal_center_exit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setSupportActionBar(mTb_personcenter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_personcenter.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shown as returned. If the package lookup failed, this is whatever the static versionName
        // last held.
        String appLocalVersion = getAPPLocalVersion(PersonalCenterActivity.this);
        mTv_person_center_versionname.setText(appLocalVersion);
        getPersonalData();
    }

    private void getPersonalData() {
        // The user id is appended to the query string as is, without encoding.
        String url = "http://www.campusnet.example/webapp/getuserinfo.aspx?userid=" + mUserid;
        OkHttpManager.getInstance().getRequest(url, new FileCallBack<PersonalInfoBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, PersonalInfoBean personalInfoBean) {
                super.onSuccess(call, response, personalInfoBean);
                // A null bean changes nothing. A non-200 code shows an error toast and keeps the
                // previous text.
                if (personalInfoBean != null) {
                    if (personalInfoBean.getCode().equals("200")) {
                        mTv_person_center_name.setText(personalInfoBean.getUsername());
                        mTv_person_center_nickname.setText(personalInfoBean.getNickname());
                        mTv_person_center_sex.setText(personalInfoBean.getSex());
                        mTv_person_center_telephone.setText(personalInfoBean.getPhone());
                        mTv_person_center_schoolcode.setText(personalInfoBean.getAccount());
                        mTv_person_center_balance.setText(personalInfoBean.getBalance());
                        mTv_person_center_combo.setText(personalInfoBean.getUsergroupname());
                        mTv_person_center_deadline.setText(personalInfoBean.getUsergroupdate());
                    }else{
                        ToastUtil.showToast("数据情求失败,请稍后再试");
                    }
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ToastUtil.showToast("网络连接异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_person_center_editdata:
                Intent intent = new Intent(PersonalCenterActivity.this, EditDataActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_center_updata:
                //升级
                upData();
                break;
            case R.id.tv_personal_center_exit:
                //退出
                sendpost();
                // sendpost only enqueues its request, so the login flag and user id are cleared at
                // once, without waiting for the server.
                Utils.saveBoolean(PersonalCenterActivity.this,"LOGIN",false);
                Utils.saveString(PersonalCenterActivity.this,"USERID","");
                Intent intent1 = new Intent(PersonalCenterActivity.this, LoginActivity.class);
                startActivity(intent1);
                // The login screen is started first, and then SysApplication's exit is called.
                SysApplication.getInstance().exit();

                break;
            default:
                break;
        }
    }

    /**
     * Sends a plain GET to the stored exit URL on a fresh client with 15-second timeouts. A
     * failure is ignored, and the response body is printed to standard output.
     */
    private void sendpost() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        Request request = new Request.Builder()
                .url(mCity_exit)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs enqueue callbacks on a background thread, so any UI work has to go
                // through runOnUIThread.
                final String string = response.body().string();
                System.out.println(string);
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (string.contains("<!--Dr.COMWebLoginID_2.htm-->")) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for read and write external storage under request code 123, which the listener below
     * checks before acting. A rationale dialog is shown when the library asks for one.
     */
    private void upData() {
        AndPermission.with(this)
                .requestCode(123)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(PersonalCenterActivity.this, rationale).show();
                    }
                })
                .start();


    }

    /**
     * Both outcomes check again that the permissions are held, so the version check runs whenever
     * both are granted, even when the library reports a failure. If the user chose never to be
     * asked again, the settings dialog opens with request code 2001, which onActivityResult
     * handles.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 123) {
                if (AndPermission.hasPermission(PersonalCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    getversion();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 123) {

                if (AndPermission.hasPermission(PersonalCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    getversion();
                } else if (AndPermission.hasAlwaysDeniedPermission(PersonalCenterActivity.this, deniedPermissions)) {
                    AndPermission.defaultSettingDialog(PersonalCenterActivity.this, 2001).show();
                }
            }
        }
    };

    /**
     * Posts an empty form to getapk.aspx with 10-second timeouts. On code "200" it passes the
     * server's version number to UpdateManager.checkUpdate, with false as the first argument.
     */
    private void getversion() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        RequestBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url("http://www.campusnet.example/WebAPP/getapk.aspx")
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Toasts are shown on the UI thread, while OkHttp runs this callback on a
                // background thread.
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("访问服务器出错，请稍后再试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String string = response.body().string();
                try {
                    final UpdateBean updateBean = GsonUtil.parseJsonToBean(string, UpdateBean.class);
                    if (updateBean.getCode().equals("200")) {
                        String num = updateBean.getNum();
                        // The version arrives as text. trim lets " 15 " parse to 15, and a
                        // non-number throws NumberFormatException, which the catch below handles.
                        final int onlineversion = Integer.parseInt(num.trim());
                        Utils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Built and run on the UI thread. An exception from checkUpdate is
                                // only printed and is not shown to the user.
                                UpdateManager updateManager = new UpdateManager(PersonalCenterActivity.this);
                                try {
                                    updateManager.checkUpdate(false, onlineversion);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (RuntimeException e) {
                    // an error page, no body or no version number: reported as a failed request
                    onFailure(call, new IOException(e));
                }

            }
        });
    }


    /**
     * Looks up this package's PackageInfo with no flags and returns its versionName, also storing
     * it in the static field. If the lookup throws, the stack trace is printed and the field's
     * earlier value is returned.
     */
    public static String getAPPLocalVersion(Context ctx) {
        int versionCode=0;
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the request code given to the settings dialog in permissionListener. When the
        // user returns from settings, the version check runs again.
        if (requestCode == 2001) {
            Toast.makeText(this, "从设置中返回", Toast.LENGTH_LONG).show();
            getversion();
        }
    }

    @Override
    protected void onResume() {
        // The profile is fetched again on every resume, so the fields show the server's current
        // data after returning from another screen, such as the edit screen.
        super.onResume();
        getPersonalData();
    }
}
