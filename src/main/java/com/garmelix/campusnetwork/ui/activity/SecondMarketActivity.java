/*
 * Lists second-hand market items in pages of 10 fetched from a server form endpoint, with
 * pull-to-refresh and load-more. Every request posts the same form (method SecondaryMarketList,
 * userId, istrue=false, pageSize 10) and differs only in pageIndex, which the field pageindex
 * tracks across calls. initData does the first load through getData and then registers the refresh
 * and load-more listeners; onResume fetches page 1 again each time the activity returns to the
 * front. All responses fill the shared mList, which the adapter was built with and which resolves
 * item clicks to detail IDs.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.SecondMarketAdapter;
import com.garmelix.campusnetwork.bean.SecondMarketListBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SecondMarketActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Toolbar mTb_secondmarket;
    private TextView mTv_secondmarket_me;
    private ListView mLv_secondmarket;
    private SecondMarketAdapter mSecondMarketAdapter;
    /**
     * Holds every loaded item in display order. The first load and refresh replace its contents,
     * load-more appends to it, and onItemClick indexes into it.
     */
    private ArrayList<SecondMarketListBean.DataListEntity> mList = new ArrayList<>();
    private Button mBt_second_send;
    private RefreshLayout mRefresh_second_market;
    /**
     * Last page requested, counted from 1. Load-more increments it before sending and undoes the
     * increment when the page is not delivered.
     */
    private int pageindex;
    private String mUserid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_second_market);
        mUserid = Utils.getString(this, "USERID");
    }

    @Override
    protected void initView() {
        mTb_secondmarket = (Toolbar) findViewById(R.id.tb_secondmarket);
        mTv_secondmarket_me = (TextView) findViewById(R.id.tv_secondmarket_me);
        mLv_secondmarket = (ListView) findViewById(R.id.lv_secondmarket);
        mBt_second_send = (Button) findViewById(R.id.bt_second_send);
        mRefresh_second_market = (RefreshLayout) findViewById(R.id.refresh_second_market);
        // The adapter is built with this same mList instance, and each later update passes it
        // again through setList.
        mSecondMarketAdapter = new SecondMarketAdapter(this, mList);
        mLv_secondmarket.setAdapter(mSecondMarketAdapter);
        mLv_secondmarket.setOnItemClickListener(this);
        mBt_second_send.setOnClickListener(this);
        mTv_secondmarket_me.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setSupportActionBar(mTb_secondmarket);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_secondmarket.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads page 1 first, then installs the refresh and load-more listeners.
        getData();
        refresh();
    }

    private void refresh() {
        mRefresh_second_market.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts paging at page 1, so the next load-more asks for page
                // 2.
                pageindex = 1;
                HashMap<String, String> hashMap= new HashMap<>();
                hashMap.put("method","SecondaryMarketList");
                hashMap.put("userId",mUserid);
                hashMap.put("istrue","false");
                hashMap.put("pageSize","10");
                hashMap.put("pageIndex",pageindex+"");
                OkHttpManager.getInstance().postRequest("http://www.campus-server.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<SecondMarketListBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        mRefresh_second_market.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, SecondMarketListBean secondMarketListBean) {

                            if (secondMarketListBean !=null){
                                if (secondMarketListBean.getFlag()==1){
                                    List<SecondMarketListBean.DataListEntity> dataList = secondMarketListBean.getDataList();
                                    if (dataList !=null){
                                        // Unlike getData, a refresh replaces the list even when
                                        // the returned page is empty, so the list can be emptied
                                        // this way; a null data list leaves it untouched.
                                        mList.clear();
                                        mList.addAll(dataList);
                                        mSecondMarketAdapter.setList(mList);
                                    }
                                }
                            }
                            // finishRefresh is called in the success, failure and error callbacks
                            // alike, so the spinner stops whatever the outcome.
                            mRefresh_second_market.finishRefresh();
                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        mRefresh_second_market.finishRefresh();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                },hashMap);
            }
        });

        mRefresh_second_market.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented before the request so the form carries the next page, e.g. from 2 to
                // 3 after two pages are shown.
                pageindex++;
                HashMap<String, String> hashMap= new HashMap<>();
                hashMap.put("method","SecondaryMarketList");
                hashMap.put("userId",mUserid);
                hashMap.put("istrue","false");
                hashMap.put("pageSize","10");
                hashMap.put("pageIndex",pageindex+"");
                OkHttpManager.getInstance().postRequest("http://www.campus-server.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<SecondMarketListBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        // Rolling back keeps pageindex at the last page actually shown, so the
                        // next load-more retries it: 3 goes back to 2, and the retry asks for 3
                        // again.
                        pageindex--;
                        mRefresh_second_market.finishLoadmore();
                        ToastUtil.showToast("网络异常");
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, SecondMarketListBean secondMarketListBean) {
                        // A null body or a flag other than 1 also rolls the page back. A flag-1
                        // reply with an empty list does not, so the next load-more asks for the
                        // page after it.
                        if (secondMarketListBean ==null || secondMarketListBean.getFlag()!=1){
                            pageindex--;
                        }
                        if (secondMarketListBean !=null){
                            if (secondMarketListBean.getFlag()==1){
                                List<SecondMarketListBean.DataListEntity> dataList = secondMarketListBean.getDataList();
                                // Only non-empty pages are appended to the end of mList.
                                if (dataList !=null && !dataList.isEmpty()){
                                    mList.addAll(dataList);
                                    mSecondMarketAdapter.setList(mList);
                                }
                            }
                        }
                        mRefresh_second_market.finishLoadmore();
                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        pageindex--;
                        mRefresh_second_market.finishLoadmore();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                },hashMap);

            }
        });
    }

    private void getData() {
        pageindex = 1;
        HashMap<String, String> hashMap= new HashMap<>();
        hashMap.put("method","SecondaryMarketList");
        hashMap.put("userId",mUserid);
        hashMap.put("istrue","false");
        hashMap.put("pageSize","10");
        hashMap.put("pageIndex",pageindex+"");
        // Uses FileCallBack, given this activity, instead of BaseCallBack, and each override calls
        // super so FileCallBack's own success and failure handling still runs.
        OkHttpManager.getInstance().postRequest("http://www.campus-server.example/WebAPP/FreeSpaceManage.ashx",new FileCallBack<SecondMarketListBean>(this){


            @Override
            protected void onSuccess(Call call, Response response, SecondMarketListBean secondMarketListBean) {
                super.onSuccess(call, response, secondMarketListBean);
                if (secondMarketListBean !=null){
                    if (secondMarketListBean.getFlag()==1){
                        List<SecondMarketListBean.DataListEntity> dataList = secondMarketListBean.getDataList();
                        // The first load replaces the list only when the page has items; an empty
                        // or null page leaves any existing items in place.
                        if (dataList !=null && !dataList.isEmpty()){
                            mList.clear();
                            mList.addAll(dataList);
                            mSecondMarketAdapter.setList(mList);
                        }
                    }
                }

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ToastUtil.showToast("网络异常");
            }
        },hashMap);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes mList, which relies on the adapter listing mList in the
        // same order; the item's id goes to ProductDetailActivity as DETAILID.
        int detailid = mList.get(position).getId();
        Intent intent= new Intent(this,ProductDetailActivity.class);
        intent.putExtra("DETAILID",detailid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The send button opens RelaseProductActivity and the tv_secondmarket_me text opens
        // IreleaseActivity. Neither waits for a result, because onResume reloads the list on
        // return.
        switch (v.getId()){
            case R.id.bt_second_send:
                Intent intent= new Intent(this,RelaseProductActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_secondmarket_me:
                Intent intent1= new Intent(this,IreleaseActivity.class);
                startActivity(intent1);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            // Resets paging to page 1 on every resume, e.g. after returning from a detail or
            // release screen, so a later load-more continues from page 2.
            pageindex = 1;
            HashMap<String, String> hashMap= new HashMap<>();
            hashMap.put("method","SecondaryMarketList");
            hashMap.put("userId",mUserid);
            hashMap.put("istrue","false");
            hashMap.put("pageSize","10");
            hashMap.put("pageIndex",pageindex+"");
        OkHttpManager.getInstance().postRequest("http://www.campus-server.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<SecondMarketListBean>() {
                @Override
                protected void OnRequestBefore(Request request) {

                }

                @Override
                protected void onFailure(Request request, Exception e) {
                    ToastUtil.showToast("网络异常");
                }

                @Override
                protected void onSuccess(Call call, Response response, SecondMarketListBean secondMarketListBean) {

                    if (secondMarketListBean !=null){
                        if (secondMarketListBean.getFlag()==1){
                            List<SecondMarketListBean.DataListEntity> dataList = secondMarketListBean.getDataList();
                            // Like a pull refresh, this replaces mList with page 1 whether the
                            // page is empty or not, but it shows no spinner, and its onEror does
                            // nothing.
                            if (dataList !=null){
                                mList.clear();
                                mList.addAll(dataList);
                                mSecondMarketAdapter.setList(mList);
                            }
                        }
                    }
                }

                @Override
                protected void onEror(Response response, int errorCode, Exception e) {

                }

                @Override
                protected void inProgress(int progress, long total, int id) {

                }
            },hashMap);
    }
}
