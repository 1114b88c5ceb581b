package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.MessageListAdapter;
import com.garmelix.campusnetwork.bean.MessageListBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessageInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{


    private Toolbar mTb_messageinfo;
    private ListView mLv_messageinfo;
    private String mUserid;
    private MessageListAdapter mMessageListAdapter;
    private ArrayList<MessageListBean.DataListEntity> mList = new ArrayList<>();


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_info);
        mUserid = Utils.getString(this, "USERID");
    }

    @Override
    protected void initView() {
        mTb_messageinfo = (Toolbar) findViewById(R.id.tb_messageinfo);
        mLv_messageinfo = (ListView) findViewById(R.id.lv_messageinfo);
        mMessageListAdapter = new MessageListAdapter(this,mList);
        mLv_messageinfo.setAdapter(mMessageListAdapter);

        mLv_messageinfo.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        setSupportActionBar(mTb_messageinfo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_messageinfo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getData();
    }

    private void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "CommentList");
        hashMap.put("userId", mUserid);

        OkHttpManager.getInstance().postRequest("http://www.school-portal.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<MessageListBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, MessageListBean messageListBean) {
                super.onSuccess(call, response, messageListBean);
                if (messageListBean != null && messageListBean.getFlag() == 1) {
                    List<MessageListBean.DataListEntity> dataList = messageListBean.getDataList();
                    mList.clear();
                    mList.addAll(dataList);
                    mMessageListAdapter.setList(mList);
                }
            }
        }, hashMap);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int freeSpaceId = mList.get(position).getFreeSpaceId();

        Intent intent = new Intent(this, CampusSpaceDetailActivity.class);
        intent.putExtra("FREESPACEID", freeSpaceId);
        startActivity(intent);
    }
}
