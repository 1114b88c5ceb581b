/*
 * Shows a paged list of part-time job entries fetched from the InteractManage endpoint with method
 * PartTimeJobList, ten per request, and lets the user open an entry or start a new posting. One
 * list, mList, feeds the adapter. The first load, a pull-down refresh and every resume replace it
 * with page 1, while a pull-up appends the next page. The field pagerindex tracks the last page
 * loaded and is stepped back whenever a pull-up fails, so the next pull-up asks for the same page
 * again. Every pull callback ends by running FinishRefresh to close the pull indicator.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.PartJobAdapter;
import com.garmelix.campusnetwork.bean.PartJobInfo;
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

public class PartTimeJobActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Toolbar mTb_partjob;
    private TextView mTv_partjob_start;
    private PullToRefreshListView mPull_refresh_partjob;
    private ListView mRefreshableView;
    /**
     * Item store for the list. Every load changes this same instance and then calls
     * notifyDataSetChanged, rather than assigning a new list.
     */
    private ArrayList<PartJobInfo.DataListEntity> mList = new ArrayList<>();
    private PartJobAdapter mPartJobAdapter;
    /**
     * User id read from local storage when the content view is set, and sent as UserId with every
     * list request.
     */
    private String mUserid;
    /**
     * Number of the last page loaded, counted from 1. Pull-down and onResume reset it to 1, and
     * pull-up advances it by one.
     */
    private int pagerindex;
    /**
     * Id of the last tapped entry, passed on as the JOBID extra.
     */
    private int mJobid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parttimejob);
        mUserid = Utils.getString(PartTimeJobActivity.this, "USERID");
    }

    @Override
    protected void initView() {
        mTb_partjob = (Toolbar) findViewById(R.id.tb_partjob);
        mTv_partjob_start = (TextView) findViewById(R.id.tv_partjob_start);
        mPull_refresh_partjob = (PullToRefreshListView) findViewById(R.id.pull_refresh_partjob);
        mRefreshableView = mPull_refresh_partjob.getRefreshableView();
        // BOTH turns on pulling down to reload and pulling up to load more, which are the two
        // handlers set in initRefresh.
        mPull_refresh_partjob.setMode(PullToRefreshBase.Mode.BOTH);
        mTv_partjob_start.setOnClickListener(this);
        mRefreshableView.setOnItemClickListener(this);
        mPartJobAdapter = new PartJobAdapter(this, mList);
        mRefreshableView.setAdapter(mPartJobAdapter);
    }

    @Override
    protected void initData() {
        // Uses mTb_partjob, which initView must already have found.
        setSupportActionBar(mTb_partjob);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_partjob.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
       // The first load asks for page 1. The pull handlers are attached only after this request
       // has been sent.
       pagerindex=1;
       setData(pagerindex);
        initRefresh();
    }
    /**
     * Loads one page and replaces the whole list with it, so it fits only page 1. pageIndex is
     * sent as the decimal string of index. A null body or a code other than "200" leaves the list
     * as it is.
     */
    private void setData(int index) {
        String url="http://www.campusnet.example/WebAPP/InteractManage.ashx";
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "PartTimeJobList");
        map.put("pageSize", "10");
        map.put("UserId", mUserid);
        map.put("istrue", "false");
        map.put("pageIndex", "" + index);
        OkHttpManager.getInstance().postRequest(url,new FileCallBack<PartJobInfo>(this){

            @Override
            protected void onSuccess(Call call, Response response, PartJobInfo partJobInfo) {
                super.onSuccess(call, response, partJobInfo);
                if(partJobInfo!=null){
                    if(partJobInfo.getCode().equals("200")){
                        // The list is cleared before adding, so a repeated first-page load does
                        // not duplicate entries.
                        mList.clear();
                        List<PartJobInfo.DataListEntity> dataList = partJobInfo.getDataList();
                        mList.addAll(dataList);
                        mPartJobAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ToastUtil.showToast("网络请求失败");
            }
        },map);
    }
    /**
     * Each pull handler builds the same form as setData but uses a BaseCallBack. Every outcome
     * (success, failure or error) can then run FinishRefresh and close the indicator.
     */
    private void initRefresh() {
        mPull_refresh_partjob.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, and its result replaces the list, dropping
                // any pages that pull-up added.
                pagerindex = 1;
                HashMap<String,String> map = new HashMap<>();
                map.put("method","PartTimeJobList");
                map.put("pageSize","10");
                map.put("istrue","false");
                map.put("UserId",mUserid);
                map.put("pageIndex",pagerindex+"");
                OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/InteractManage.ashx", new BaseCallBack<PartJobInfo>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        new FinishRefresh().execute();
                        ToastUtil.showToast("网络请求失败");
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, PartJobInfo partJobInfo) {
                        if(partJobInfo!=null){
                            if(partJobInfo.getCode().equals("200")){
                                mList.clear();
                                List<PartJobInfo.DataListEntity> dataList = partJobInfo.getDataList();
                                mList.addAll(dataList);
                                mPartJobAdapter.notifyDataSetChanged();
                            }
                        }
                        new FinishRefresh().execute();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        new FinishRefresh().execute();
                    }
                },map);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pages 1 and 2 shown, pagerindex is 2. This makes it 3, and
                // pageIndex "3" is requested.
                pagerindex = pagerindex+1;
                HashMap<String,String> map = new HashMap<>();
                map.put("method","PartTimeJobList");
                map.put("pageSize","10");
                map.put("istrue","false");
                map.put("UserId",mUserid);
                map.put("pageIndex",pagerindex+"");
                OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/InteractManage.ashx", new BaseCallBack<PartJobInfo>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        // The page is rolled back so the next pull-up requests the same page
                        // again.
                        pagerindex = pagerindex-1;
                        new FinishRefresh().execute();
                        ToastUtil.showToast("网络请求失败");
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, PartJobInfo partJobInfo) {
                        // A null body or a non-200 code means the page did not load, so the
                        // counter goes back, e.g. from 3 to 2. The null test comes first, so
                        // getCode is never called on null.
                        if(partJobInfo==null||!partJobInfo.getCode().equals("200")){
                            pagerindex = pagerindex-1;
                        }
                        if(partJobInfo!=null){
                            if(partJobInfo.getCode().equals("200")){
                                List<PartJobInfo.DataListEntity> dataList = partJobInfo.getDataList();
                                // Entries are appended, not replaced, so earlier pages stay in the
                                // list.
                                mList.addAll(dataList);
                                mPartJobAdapter.notifyDataSetChanged();
                            }
                        }
                        new FinishRefresh().execute();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        pagerindex = pagerindex-1;
                        new FinishRefresh().execute();
                    }
                },map);
            }
        });
    }
    // Waits a moment before hiding the pull-to-refresh indicator
    private class FinishRefresh extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The wait runs off the UI thread, so the list stays responsive. An interrupt only
                // ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, where the refresh widget may be updated.
            mPull_refresh_partjob.onRefreshComplete();

        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, including a return from the detail or new-posting screen, resets the
        // counter and reloads page 1. Entries added by pull-up are dropped.
        pagerindex = 1;
        HashMap<String,String> map = new HashMap<>();
        map.put("method","PartTimeJobList");
        map.put("pageSize","10");
        map.put("istrue","false");
        map.put("UserId",mUserid);
        map.put("pageIndex",pagerindex+"");
        OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/InteractManage.ashx", new BaseCallBack<PartJobInfo>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                ToastUtil.showToast("网络请求失败");
            }

            @Override
            protected void onSuccess(Call call, Response response, PartJobInfo partJobInfo) {
                // Only a code of "200" replaces the list. Any other code leaves it unchanged and
                // shows nothing.
                if(partJobInfo.getCode().equals("200")){
                    mList.clear();
                    List<PartJobInfo.DataListEntity> dataList = partJobInfo.getDataList();
                    mList.addAll(dataList);
                    mPartJobAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void inProgress(int progress, long total, int id) {

            }

            @Override
            protected void onEror(Response response, int errorCode, Exception e) {

            }
        },map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_partjob_start:
                Intent intent = new Intent(PartTimeJobActivity.this, StartPartJobActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the pull-to-refresh header
        mJobid = mList.get(position - 1).getId();
        Intent intent = new Intent(PartTimeJobActivity.this, PartJobInfoActivity.class);
        intent.putExtra("JOBID",mJobid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
