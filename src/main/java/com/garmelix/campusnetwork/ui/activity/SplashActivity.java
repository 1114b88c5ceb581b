/*
 * Shows a splash screen for five seconds, with a countdown skip label and an ad image fetched from
 * the server, then opens the login screen. Three exits share the static isAdClicked flag: the
 * timed start(), the skip label, and the ad image, which opens HallInfoActivity. start() navigates
 * only when the flag is clear and the activity is not finishing. onResume schedules a new start()
 * after the user returns from the ad page.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.PictureBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends BaseActivity {

    private TextView mTv_splash;
    private ImageView mIv_splash;
    /**
     * Link of the first ad entry. It is set only when the ad request succeeds with code "200", and
     * stays null until then, so an early ad click passes null as HALLURL.
     */
    private String mLnk;
    private Handler handler = new Handler();
    /**
     * Static, so one value is shared by every SplashActivity instance in the process. Either click
     * sets it, and start() and onResume() read it.
     */
    private static boolean isAdClicked = false;
    private String mSchid;
    private String mUserid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The school and user ids read here go into the query of the ad request built in initData.
        mSchid = Utils.getString(this, "SCHOOLID");
        mUserid = Utils.getString(this, "USERID");
    }


    @Override
    protected void initView() {
        mTv_splash = (TextView) findViewById(R.id.tv_splash);
        mIv_splash = (ImageView) findViewById(R.id.iv_splash);
        // a new splash waits its own 5 s, even after an earlier one in this process was skipped
        isAdClicked = false;

        // Runs 5000 ms in total and ticks every 1000 ms. It only drives the label; navigation
        // comes from the separate 5000 ms post in initData.
        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(5000, 1000);
        myCountDownTimer.start();

        mIv_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag makes the pending timed start() do nothing while the ad page is
                // on top. onResume schedules a fresh start() when the user comes back.
                isAdClicked = true;
                Intent mIntent = new Intent(SplashActivity.this, HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mLnk);
                startActivity(mIntent);
            }
        });
        mTv_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and finish() together keep the 5 s callback from opening a second login
                // screen, because start() also checks isFinishing().
                isAdClicked = true;
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Fires after 5 s whatever the countdown timer shows. Whether it navigates is decided
        // inside start().
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, 5000);

        String url = "http://www.campus-portal.example/WebAPP/adv.aspx?schoolid=" + mSchid + "&type=yd&userid=" + mUserid;
        OkHttpManager.getInstance().getRequest(url, new BaseCallBack<PictureBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {

            }

            @Override
            protected void onSuccess(Call call, Response response, PictureBean pictureBean) {
                // Only the first element of imgArr is used. A code of "0", or any other code,
                // leaves the image view untouched.
                if (pictureBean != null) {
                    if (pictureBean.getCode().equals("200")) {
                        List<PictureBean.ImgArrEntity> imgArr = pictureBean.getImgArr();
                        String imgurl = imgArr.get(0).getImgurl();
                        mLnk = imgArr.get(0).getLnk();
                        Glide.with(SplashActivity.this).load(imgurl).centerCrop().into(mIv_splash);
                    } else if (pictureBean.getCode().equals("0")) {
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

    private void start() {
        // Stops the timed callback and the resume callback from both navigating. A clicked ad or a
        // finishing activity turns this into a no-op.
        if (!isAdClicked && !isFinishing()) {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // True here when returning from the ad page, since that click leaves this activity alive.
        // The flag is cleared right after, so start() running 800 ms later is no longer blocked
        // and moves on to login.
        if (isAdClicked) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }, 800);
        }
        isAdClicked = false;

    }


    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTv_splash.setText("跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time; for example, 3200 ms left shows 3.
            mTv_splash.setText("跳过(" + millisUntilFinished / 1000 + ")");
        }
    }
}
