package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频播放页面
 * 使用开源控件JCVideoPlayer实现
 */
public class PlayVideoActivity extends AppCompatActivity {
    private JCVideoPlayerStandard mJcVideoPlayerStandard;
    private String mVideourl;
    private String mTitle;
    private String mImageurl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        Intent intent = getIntent();
        mVideourl = intent.getStringExtra("VIDEOURL");
        mTitle = intent.getStringExtra("TITLE");
        mImageurl = intent.getStringExtra("IMAGEURL");
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        mJcVideoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);
        // The -1 value is passed to the player before setUp, so it is set before the URL is bound.
        mJcVideoPlayerStandard.seekToInAdvance=-1;
        mJcVideoPlayerStandard.setUp(mVideourl, 0, mTitle);
        Glide.with(this).load(mImageurl).centerCrop().into(mJcVideoPlayerStandard.thumbImageView);
        // Opens a separate fullscreen player for the same URL and title on top of the embedded one.
        JCVideoPlayerStandard.startFullscreen(PlayVideoActivity.this, JCVideoPlayerStandard.class, mVideourl, mTitle);

        // Simulates a tap on start so the embedded player begins playback without user input;
        // its start completes the fullscreen player, which leaves the screen, and the player on
        // the page plays.
        mJcVideoPlayerStandard.startButton.performClick();
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // The player handles back first. The activity closes only when backPress returns false.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * 暂停时释放所有视频
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player whenever the page is paused, so playback does not continue while
        // it is hidden.
        JCVideoPlayer.releaseAllVideos();
    }


}
