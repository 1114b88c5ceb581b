/*
 * Shows one lost or found notice, whose id and kind arrive as the LOSTID and FLAG extras. initData
 * posts method=LostPropertyDetails with that Id through OkHttpManager. On code "200", the callback
 * fills the text views, stores the contact phone and the attachment URLs, and sets a
 * LostPhotoAdapter on the grid. Tapping a grid cell opens PhotoPreview at that position over the
 * same mPhotoList. Tapping the phone text opens the dialer with mContactPhone. Until the reply
 * arrives, the list and the phone are empty, so both taps do nothing.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.LostPhotoAdapter;
import com.garmelix.campusnetwork.bean.LostInfoBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.view.Mygradview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Response;

public class LostInfoActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar mTb_lostinfo;
    private TextView mTv_lostinfo_title;
    private TextView mTv_lostinfo_content;
    private TextView mTv_lostinfo_address;
    private TextView mTv_lostinfo_time;
    private TextView mTv_lostinfo_person;
    private TextView mTv_lostinfo_personcall;
    /**
     * Null until a successful reply; onClick checks for this before dialing.
     */
    private String mContactPhone;
    private Mygradview mGw_lostinfo;
    /**
     * Defaults to 0 when the extra is missing, and is then sent as Id "0".
     */
    private int mLostid;
    /**
     * Shared by the grid adapter and the preview; it is cleared and refilled in place, so both use
     * the same list and the same indexes.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();
    /**
     * From the FLAG extra, default 0; 1 gives the found-item wording, 0 the lost-item wording, and
     * any other value changes neither the title color nor the labels.
     */
    private int mFlag;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lost_info);
        Intent intent = getIntent();
        mLostid = intent.getIntExtra("LOSTID", 0);
        mFlag = intent.getIntExtra("FLAG", 0);
    }

    @Override
    protected void initView() {
        mTb_lostinfo = ((Toolbar) findViewById(R.id.tb_lostinfo));
        mTv_lostinfo_title = ((TextView) findViewById(R.id.tv_lostinfo_title));
        mTv_lostinfo_content = ((TextView) findViewById(R.id.tv_lostinfo_content));
        mTv_lostinfo_address = ((TextView) findViewById(R.id.tv_lostinfo_address));
        mTv_lostinfo_time = ((TextView) findViewById(R.id.tv_lostinfo_time));
        mTv_lostinfo_person = ((TextView) findViewById(R.id.tv_lostinfo_person));
        mTv_lostinfo_personcall = ((TextView) findViewById(R.id.tv_lostinfo_personcall));
        mGw_lostinfo = ((Mygradview) findViewById(R.id.gw_lostinfo));

        mTv_lostinfo_personcall.setOnClickListener(this);
        mGw_lostinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the preview at the tapped index with its delete button hidden.
                if (mPhotoList != null && !mPhotoList.isEmpty()) {
                    PhotoPreview.builder()
                            .setPhotos(mPhotoList)
                            .setCurrentItem(position)
                            .setShowDeleteButton(false)
                            .start(LostInfoActivity.this);
                }
            }
        });
        // The title color depends on the flag alone, so it is set here before any data loads.
        if (mFlag == 0) {
            mTv_lostinfo_title.setBackgroundColor(Color.parseColor("#FFA500"));
        } else if (mFlag == 1) {
            mTv_lostinfo_title.setBackgroundColor(Color.parseColor("#2670D2"));
        }
    }

    @Override
    protected void initData() {
        setSupportActionBar(mTb_lostinfo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTb_lostinfo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        HashMap<String, String> map = new HashMap<>();
        map.put("method", "LostPropertyDetails");
        // The int id is sent as its decimal string, for example 42 becomes "42".
        map.put("Id", mLostid + "");

        // The map is passed as the request parameters, and the callback is typed to LostInfoBean,
        // so onSuccess receives the parsed reply.
        OkHttpManager.getInstance().postRequest("http://www.campus-service.example/WebAPP/InteractManage.ashx",
                new FileCallBack<LostInfoBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, LostInfoBean lostInfoBean) {
                        super.onSuccess(call, response, lostInfoBean);
                        // Only code "200" updates the screen; any other code leaves the views as
                        // they were and shows no message.
                        if (lostInfoBean.getCode().equals("200")) {

                            // Clearing first keeps a repeated load from doubling the photos.
                            mPhotoList.clear();
                            LostInfoBean.DataEntity data = lostInfoBean.getData();
                            List<String> attachments = data.getAttachments();
                            mPhotoList.addAll(attachments);
                            mContactPhone = data.getContactPhone();
                            // Flag 1 uses the wording for a found item (place and time it was
                            // picked up), and flag 0 uses the wording for a lost item; the
                            // content, contact name and phone are set in both cases.
                            if (mFlag == 1) {
                                mTv_lostinfo_title.setText("失物招领:" + data.getTitle());
                                mTv_lostinfo_address.setText("捡到地点:" + data.getAddress());
                                mTv_lostinfo_time.setText("捡到时间:" + data.getLostTime());
                            } else if (mFlag == 0) {
                                mTv_lostinfo_title.setText("寻物启事:" + data.getTitle());
                                mTv_lostinfo_address.setText("丢失地点:" + data.getAddress());
                                mTv_lostinfo_time.setText("丢失时间:" + data.getLostTime());
                            }
                            mTv_lostinfo_content.setText(data.getContent());
                            mTv_lostinfo_person.setText(data.getContactName());
                            mTv_lostinfo_personcall.setText(data.getContactPhone());
                            // A new adapter is built over mPhotoList on each success, so grid
                            // positions match the preview indexes.
                            LostPhotoAdapter lostPhotoAdapter = new LostPhotoAdapter(LostInfoActivity.this, mPhotoList);
                            mGw_lostinfo.setAdapter(lostPhotoAdapter);
                        }

                    }
                }, map);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lostinfo_personcall:
                try {
                    // ACTION_DIAL only puts the number into the dialer, so no call permission is
                    // needed; nothing opens while the phone is null or empty.
                    if (mContactPhone != null && !mContactPhone.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContactPhone));
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
                break;
        }
    }
}
