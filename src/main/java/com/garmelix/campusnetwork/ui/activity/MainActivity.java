package com.garmelix.campusnetwork.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.MainAdapter;
import com.garmelix.campusnetwork.bean.NotificationBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.fragment.BusinessHallNativeFragment;
import com.garmelix.campusnetwork.ui.fragment.HomepageFragment;
import com.garmelix.campusnetwork.ui.fragment.MeFragment;
import com.garmelix.campusnetwork.ui.fragment.MyHomeFragment;
import com.garmelix.campusnetwork.ui.fragment.SchoolFragment;
import com.garmelix.campusnetwork.ui.view.CustomViewPager;
import com.garmelix.campusnetwork.utils.NetWorkType;
import com.garmelix.campusnetwork.utils.NetWorkUtils;
import com.garmelix.campusnetwork.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, MyHomeFragment.CallBackValue {


    private RadioButton mRb_main_home;
    private RadioButton mRb_main_schedule;
    private RadioButton mRb_main_hall;
    private RadioButton mRb_main_me;
    private TextView mTv_main_bar;
    private ImageView mIv_main;
    private static ImageView mIv_main_wifi;
    private RadioGroup mRg_main;
    private WebView mWv_main;
    private CustomViewPager mVp_main;
    int currentIndex;
    ArrayList<Fragment> fragment = new ArrayList<>();
    private LinearLayout mLl_main;
    private Toolbar mTb_main;
    private String mUserid;
    private String mLoginid;
    private View mPopWindowView;
    private PopupWindow mPopupWindow;
    private String mCity_online1;
    private String mCity_online2;
    private String mCity_login;
    private String mCity_name;
    private boolean isOnline = false;
    private String mIFONLINE;

    public static Activity instance = null;
    private RelativeLayout mRl_main_news;
    private TextView mTv_main_news;
    private TextView mTv_main_switch;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        instance = this;

        mIFONLINE = Utils.getString(this, "IFONLINE");
        mUserid = Utils.getString(this, "USERID");
        mLoginid = Utils.getString(this, "LOGINID");

        mCity_online1 = Utils.getString(this, "CITYHOT_ONLINE1");
        mCity_online2 = Utils.getString(this, "CITYHOT_ONLINE2");
        mCity_login = Utils.getString(this, "CITYHOT_LOGIN");
        mCity_name = Utils.getString(this, "CITYHOT_NAME");
    }

    @Override
    protected void initData() {
        new HomepageFragment();
        MyHomeFragment myHomeFragment = new MyHomeFragment();
        SchoolFragment schoolFragment = new SchoolFragment();
        BusinessHallNativeFragment businessHallFragment = new BusinessHallNativeFragment();
        MeFragment meFragment = new MeFragment();
        fragment.add(myHomeFragment);
        fragment.add(schoolFragment);
        fragment.add(businessHallFragment);
        fragment.add(meFragment);
        MainAdapter mainAdapter = new MainAdapter(getSupportFragmentManager(), fragment);
        mVp_main.setAdapter(mainAdapter);
        mRb_main_home.setChecked(true);
        mVp_main.setOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
        mLl_main = (LinearLayout) findViewById(R.id.ll_main);
        mWv_main = (WebView) findViewById(R.id.wv_main);
        mRg_main = (RadioGroup) findViewById(R.id.rg_main);
        mRb_main_home = (RadioButton) findViewById(R.id.rb_main_home);
        mRb_main_schedule = (RadioButton) findViewById(R.id.rb_main_schedule);
        mRb_main_hall = (RadioButton) findViewById(R.id.rb_main_hall);
        mRb_main_me = (RadioButton) findViewById(R.id.rb_main_me);
        mTv_main_bar = (TextView) findViewById(R.id.tv_main_bar);
        mIv_main = (ImageView) findViewById(R.id.iv_main);
        mVp_main = (CustomViewPager) findViewById(R.id.vp_main);
        mTb_main = (Toolbar) findViewById(R.id.tb_main);
        mIv_main_wifi = (ImageView) findViewById(R.id.iv_main_wifi);
        mRl_main_news = (RelativeLayout) findViewById(R.id.rl_main_news);
        mTv_main_news = (TextView) findViewById(R.id.tv_main_news);
        mTv_main_switch = (TextView) findViewById(R.id.tv_main_switch);

        mRb_main_home.setOnClickListener(this);
        mRb_main_schedule.setOnClickListener(this);
        mRb_main_hall.setOnClickListener(this);
        mRb_main_me.setOnClickListener(this);
        mIv_main_wifi.setOnClickListener(this);
        mRl_main_news.setOnClickListener(this);
        mTv_main_switch.setOnClickListener(this);
        mVp_main.setPagingEnabled(false);

        //判断是否登陆
        if (!mLoginid.isEmpty()) {
            mTv_main_switch.setVisibility(View.VISIBLE);
        } else {
            mTv_main_switch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                mRb_main_home.setChecked(true);
                mTv_main_bar.setText("首页");
                mRl_main_news.setVisibility(View.GONE);
                mIv_main_wifi.setVisibility(View.VISIBLE);
                break;
            case 1:
                mRb_main_schedule.setChecked(true);
                mTv_main_bar.setText("校内应用");
                mRl_main_news.setVisibility(View.GONE);
                mIv_main_wifi.setVisibility(View.GONE);
                break;
            case 2:
                mRb_main_hall.setChecked(true);
                mTv_main_bar.setText("校园网");
                mRl_main_news.setVisibility(View.VISIBLE);
                mIv_main_wifi.setVisibility(View.GONE);
                break;
            case 3:
                mRb_main_me.setChecked(true);
                mTv_main_bar.setText("个人中心");
                mRl_main_news.setVisibility(View.GONE);
                currentIndex = 1;
                mIv_main_wifi.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_main_home:
                mVp_main.setCurrentItem(0);
                mTv_main_bar.setText("首页");
                mRl_main_news.setVisibility(View.GONE);
                mIv_main_wifi.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_main_schedule:
                mVp_main.setCurrentItem(1);
                mTv_main_bar.setText("校内应用");
                mRl_main_news.setVisibility(View.GONE);
                mIv_main_wifi.setVisibility(View.GONE);
                break;
            case R.id.rb_main_hall:
                mVp_main.setCurrentItem(2);
                mTv_main_bar.setText("校园网");
                mRl_main_news.setVisibility(View.VISIBLE);
                mIv_main_wifi.setVisibility(View.GONE);
                break;
            case R.id.rb_main_me:
                mVp_main.setCurrentItem(3);
                mTv_main_bar.setText("个人中心");
                mRl_main_news.setVisibility(View.GONE);
                mIv_main_wifi.setVisibility(View.GONE);
                currentIndex = 1;
                break;
            case R.id.iv_main_wifi:
                int netWorkStatus = NetWorkType.getNetWorkStatus(this);
                String connectWifiSsid1 = getConnectWifiSsid();
                String url_online = mCity_online1 + "account=" + mIFONLINE + mCity_online2;
                if (netWorkStatus == ConnectivityManager.TYPE_WIFI && connectWifiSsid1.equals(mCity_name)) {
                    boolean result = checkOnline(url_online);
                    if (result) {
                        Intent intent = new Intent(this, LogoutWifiActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, LoginWifiActivity.class);
                        startActivity(intent);
                    }
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    }
                }
                break;

            case R.id.rl_main_news:
                String url_news = "http://www.school-portal.example/wap/home.aspx?userid=" + mUserid + "&lnk=notice.aspx";
                Intent news = new Intent(this, HallInfoActivity.class);
                news.putExtra("HALLURL", url_news);
                startActivity(news);
                break;
            case R.id.tv_main_switch:
                mPopWindowView = getLayoutInflater().inflate(R.layout.switch_text, null);
                mPopupWindow = new PopupWindow(mPopWindowView, 150, 120, true);// 得到popwindow
                mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.tv_bg_green));// 设置背景图片，
                TextView tv_switch_sh = (TextView) mPopWindowView.findViewById(R.id.tv_switch_sh);
                tv_switch_sh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url_shangh = "http://www.school-portal.example/wap/admin/load.aspx?loginid=" + mLoginid + "&lnk=home.aspx";
                        Intent shangh = new Intent(MainActivity.this, HallInfoActivity.class);
                        shangh.putExtra("HALLURL", url_shangh);
                        startActivity(shangh);
                        mPopupWindow.dismiss();
                    }
                });

                mPopupWindow.showAsDropDown(mTv_main_switch);// 设置popwindow显示位置

                break;
        }
    }

    public String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        return wifiInfo.getSSID().replace("\"", "");
    }


    public static boolean isWiFiActive(Context inContext) {
        Context context = inContext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        int netWorkStatus = NetWorkType.getNetWorkStatus(this);
        if (netWorkStatus == ConnectivityManager.TYPE_WIFI) {
            String connectWifiSsid = getConnectWifiSsid();
            if (connectWifiSsid.equals(mCity_name)) {
                //已连接校园网WiFi，检查是否在线
                String url_online = mCity_online1 + "account=" + mIFONLINE + mCity_online2;
                checkOnline(url_online);
            } else {
                //没有联网
                mIv_main_wifi.setImageResource(R.mipmap.wifino);
            }
        } else {
            //没有联网
            mIv_main_wifi.setImageResource(R.mipmap.wifino);
        }
        //请求未读消息数量
        getUnreadCount();
    }

    public static void setState(int res) {
        mIv_main_wifi.setImageResource(res);
    }

    /**
     * 获取未读数量
     */
    private void getUnreadCount() {
        String url = "http://www.school-portal.example/WebAPP/message.aspx?userid=" + mUserid;
        OkHttpManager.getInstance().getRequest(url, new BaseCallBack<NotificationBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {

            }

            @Override
            protected void onSuccess(Call call, Response response, NotificationBean notificationBean) {
                if (notificationBean != null && notificationBean.getCode().equals("200")) {
                    if (notificationBean.getCount().equals("0")) {
                        mTv_main_news.setVisibility(View.GONE);
                    } else {
                        mTv_main_news.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onEror(Response response, int errorCode, Exception e) {

            }

            @Override
            protected void inProgress(int progress, long total, int id) {

            }
        });
    }

    /**
     * 异步检查是否在线并更新图标，返回上一次的检查结果
     */

    private boolean checkOnline(String url) {
        //初始化OkhttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        //Get形式
        Request request = new Request.Builder()
                .url(url)
                .build();
        //加入队列开始执行
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                isOnline = false;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String string = response.body().string();
                System.out.println(string);
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // UI线程
                        String localIpAddress = NetWorkUtils.getLocalIpAddress(MainActivity.this);
                        if (string.contains("OK") && string.contains(localIpAddress)) {
                            mIv_main_wifi.setImageResource(R.mipmap.wifiyes);
                            isOnline = true;
                        } else {
                            mIv_main_wifi.setImageResource(R.mipmap.wifino);
                            isOnline = false;
                        }
                    }
                });
                response.body().close();
            }
        });
        return isOnline;
    }

    @Override
    public void SendMessageValue(String strValue) {
        mVp_main.setCurrentItem(2);
        mTv_main_bar.setText("校园网");
        mRl_main_news.setVisibility(View.VISIBLE);
        mIv_main_wifi.setVisibility(View.GONE);
        mTb_main.setVisibility(View.VISIBLE);
    }

}
