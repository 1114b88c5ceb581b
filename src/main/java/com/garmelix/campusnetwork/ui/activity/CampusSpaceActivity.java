/*
 * Shows a pull-to-refresh, paged list of space posts for the user whose USERID and NICKNAME were
 * stored, under a header with the user's photo, name and a new-message banner. Four request paths
 * post the same FreeSpaceList form to one endpoint. initData and onResume (through onrefresh) load
 * page one with the current pagesize, a pull-down loads page one with size 10, and a pull-up
 * appends the next page of 10. Each path changes the shared mList in place and redraws the header
 * from the response. pageindex and pagesize are shared by all four, and a load-more grows pagesize
 * so the next initData or onResume asks for every loaded row as one page.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.SpaceListRcAdapter;
import com.garmelix.campusnetwork.application.SysApplication;
import com.garmelix.campusnetwork.bean.CampusSpaceListBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.view.DividerItemDecoration;
import com.garmelix.campusnetwork.ui.view.FullyLinearLayoutManager;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The activity is its own item-click and view-click listener; onClick tells the add button, the
 * header photo and the header message banner apart by view id.
 */
public class CampusSpaceActivity extends BaseActivity implements SpaceListRcAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {
    private ImageView mIv_campusspace_add;
    private LinearLayout mLl_editview_main;
    private EditText mEt_editview_content;
    private ImageView mIv_head_space_photo;
    private TextView mTv_head_space_name;
    private RecyclerView mRcl_campus_space;
    private String mUserid;
    private String mName;
    /**
     * This is the one list the adapter is built with; every load clears or appends to it in place
     * instead of assigning a new list, so that reference stays the one being changed.
     */
    ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> mList = new ArrayList<>();
    private SpaceListRcAdapter mSpaceListRcAdapter;
    /**
     * Every full reload resets this to 1, and load-more recomputes it from mList's size, so it
     * never counts pages by itself.
     */
    private int pageindex = 1;
    /**
     * This starts at 10, but load-more overwrites it with the total row count; only initData and
     * onrefresh send it, while both pull gestures send a literal 10.
     */
    private int pagesize = 10;
    private RefreshLayout mRefreshLayout;
    private ImageView mIv_campusspace_head_message;
    private TextView mTv_campusspace_head_message;
    private Toolbar mTb_campucspace;
    private RelativeLayout mLl_campusspace_head_message;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_campus_space);
        // Both values come from stored preferences. Every request sends mUserid as UserId, and
        // each successful load writes mName, not any name from the response, into the header.
        mUserid = Utils.getString(this, "USERID");
        mName = Utils.getString(this, "NICKNAME");
    }

    @Override
    protected void initView() {

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout_space);
        mTb_campucspace = (Toolbar) findViewById(R.id.tb_campucspace);
        setSupportActionBar(mTb_campucspace);
        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so this
        // order matters; the up arrow it shows is handled by the navigation listener below, which
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //ToolBar的返回键监听：BACK->finish()
        mTb_campucspace.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIv_campusspace_add = (ImageView) findViewById(R.id.iv_campusspace_add);
        mLl_editview_main = (LinearLayout) findViewById(R.id.ll_editview_main);
        mEt_editview_content = (EditText) findViewById(R.id.et_editview_content);
        // Inflated with no parent, so layout params on the header's root are not applied; its
        // child views are looked up on headerView because they are not in the activity's content
        // view.
        View headerView = getLayoutInflater().inflate(R.layout.headview_campus_space, null);
        mIv_head_space_photo = (ImageView) headerView.findViewById(R.id.iv_head_space_photo);
        mTv_head_space_name = (TextView) headerView.findViewById(R.id.tv_head_space_name);
        mLl_campusspace_head_message = (RelativeLayout) headerView.findViewById(R.id.rl_campusspace_head_message);
        mIv_campusspace_head_message = (ImageView) headerView.findViewById(R.id.iv_campusspace_head_message);
        mTv_campusspace_head_message = (TextView) headerView.findViewById(R.id.tv_campusspace_head_message);
        // A tap on the banner reaches onClick's rl_campusspace_head_message case, which opens
        // MessageInfoActivity.
        mLl_campusspace_head_message.setOnClickListener(this);
        //数据加载
        mRcl_campus_space = (RecyclerView) findViewById(R.id.rcl_campus_space);
        mRcl_campus_space.setHasFixedSize(true);
        FullyLinearLayoutManager note_manager = new FullyLinearLayoutManager(this, LinearLayout.VERTICAL, false);
        note_manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcl_campus_space.setLayoutManager(note_manager);
        // 添加分割线
        mRcl_campus_space.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRcl_campus_space.setNestedScrollingEnabled(false);
        mSpaceListRcAdapter = new SpaceListRcAdapter(this, mList);
        mRcl_campus_space.setAdapter(mSpaceListRcAdapter);
        mSpaceListRcAdapter.setOnItemClickListener(this);
        mIv_campusspace_add.setOnClickListener(this);
        // Only the response handlers fill the header's photo, name and banner, so until the first
        // successful load they show what the layout defines.
        mSpaceListRcAdapter.setHeaderView(headerView);
        mIv_head_space_photo.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down always starts over at page one and drops whatever load-more
                // appended; it sends pageSize 10, not pagesize.
                pageindex = 1;
                //初始化网址地址
                HashMap<String, String> map = new HashMap<>();
                map.put("method", "FreeSpaceList");
                map.put("UserId", mUserid);
                map.put("istrue", "false");
                map.put("pageSize", "10");
                map.put("pageIndex", pageindex + "");
                OkHttpManager.getInstance().postRequest("http://api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<CampusSpaceListBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // Failure, error and success each call finishRefresh, because otherwise
                        // the pull-down spinner keeps running.
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, CampusSpaceListBean campusSpaceListBean) {
                        // A null body or any flag other than 1 leaves the list and header
                        // untouched; only the spinner is stopped below.
                        if (campusSpaceListBean != null) {
                            if (campusSpaceListBean.getFlag() == 1) {
                                CampusSpaceListBean.DataListEntity dataList = campusSpaceListBean.getDataList();
                                List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> freeSpaceList = dataList.getFreeSpaceList();
                                // Clearing before adding replaces the rows with page one instead
                                // of stacking it onto older rows.
                                mList.clear();
                                mList.addAll(freeSpaceList);
                                mSpaceListRcAdapter.notifyDataSetChanged();
                                String headImg = dataList.getHeadImg();
                                Glide.with(SysApplication.context).load(headImg).into(mIv_head_space_photo);
                                mTv_head_space_name.setText(mName);
                                // A count of 0 hides the banner; any other count, for example 3,
                                // shows the response's photo and the text 3条新消息.
                                if(dataList.getCount()!=0){
                                    mLl_campusspace_head_message.setVisibility(View.VISIBLE);
                                    Glide.with(SysApplication.context).load(dataList.getPhoto()).into(mIv_campusspace_head_message);
                                    mTv_campusspace_head_message.setText(dataList.getCount()+"条新消息");
                                }else{
                                    mLl_campusspace_head_message.setVisibility(View.GONE);
                                }
                            }
                        }
                        mRefreshLayout.finishRefresh();

                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        ToastUtil.showToast(e.getMessage());
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {
                    }
                }, map);
            }
        });


        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // the next page after what the list holds (a resume reloads it all as one page)
                pageindex = (mList.size() + 9) / 10 + 1;
                //初始化网址地址
                HashMap<String, String> map = new HashMap<>();
                // The pageindex formula above rounds rows/10 up and adds one. With 0 rows it gives
                // (0+9)/10+1 = 1, with 10 rows 19/10+1 = 2, and with 15 rows 24/10+1 = 3, so a
                // partly filled last page is counted as a whole one.
                map.put("method", "FreeSpaceList");
                map.put("UserId", mUserid);
                map.put("istrue", "false");
                map.put("pageSize", "10");
                map.put("pageIndex", pageindex + "");
                OkHttpManager.getInstance().postRequest("http://api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<CampusSpaceListBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // This path ends the pull-up with the refreshlayout handed to onLoadmore,
                        // which is declared final so the callback can reach it.
                        refreshlayout.finishLoadmore();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, CampusSpaceListBean campusSpaceListBean) {
                        if (campusSpaceListBean != null) {
                            if (campusSpaceListBean.getFlag() == 1) {
                                CampusSpaceListBean.DataListEntity dataList = campusSpaceListBean.getDataList();
                                List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> freeSpaceList = dataList.getFreeSpaceList();
                                // The new page is appended after the existing rows, so the list
                                // shows rows in the order they were loaded.
                                mList.addAll(freeSpaceList);
                                // pagesize becomes the total row count; for example, 10 rows plus
                                // a page of 10 makes it 20, and the next onResume then sends
                                // pageIndex 1 with pageSize 20.
                                pagesize = mList.size();
                                String headImg = dataList.getHeadImg();
                                Glide.with(CampusSpaceActivity.this).load(headImg).into(mIv_head_space_photo);
                                mTv_head_space_name.setText(mName);
                                if(dataList.getCount()!=0){
                                    mLl_campusspace_head_message.setVisibility(View.VISIBLE);
                                    Glide.with(CampusSpaceActivity.this).load(dataList.getPhoto()).into(mIv_campusspace_head_message);
                                    mTv_campusspace_head_message.setText(dataList.getCount()+"条新消息");
                                }else{
                                    mLl_campusspace_head_message.setVisibility(View.GONE);
                                }
                                mSpaceListRcAdapter.notifyDataSetChanged();
                            }
                        }
                        refreshlayout.finishLoadmore();

                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        // The pull-down path shows the exception's message, but this one shows a
                        // fixed text.
                        ToastUtil.showToast("未知错误");
                        refreshlayout.finishLoadmore();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {
                    }
                }, map);
            }
        });
    }

    @Override
    protected void initData() {
        // This resets to page one but keeps pagesize, so after a load-more it fetches every loaded
        // row in one request.
        pageindex = 1;
        //初始化网址地址
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "FreeSpaceList");
        map.put("UserId", mUserid);
        map.put("istrue", "false");
        map.put("pageSize", "" + pagesize);
        map.put("pageIndex", "" + pageindex);
        // FileCallBack is built with this activity, and only onSuccess is overridden. It calls
        // super first, so whatever the base class does runs before the list is replaced.
        OkHttpManager.getInstance().postRequest("http://api.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<CampusSpaceListBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, CampusSpaceListBean campusSpaceListBean) {
                super.onSuccess(call, response, campusSpaceListBean);
                if (campusSpaceListBean != null) {
                    if (campusSpaceListBean.getFlag() == 1) {
                        CampusSpaceListBean.DataListEntity dataList = campusSpaceListBean.getDataList();
                        List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> freeSpaceList = dataList.getFreeSpaceList();
                        mList.clear();
                        mList.addAll(freeSpaceList);
                        // This hands the adapter the same mList, where the other paths call
                        // notifyDataSetChanged instead.
                        mSpaceListRcAdapter.setMlist(mList);
                        String headImg = dataList.getHeadImg();
                        Glide.with(SysApplication.context).load(headImg).into(mIv_head_space_photo);
                        mTv_head_space_name.setText(mName);
                        if (dataList.getCount() != 0) {
                            mLl_campusspace_head_message.setVisibility(View.VISIBLE);
                            Glide.with(SysApplication.context).load(dataList.getPhoto()).into(mIv_campusspace_head_message);
                            mTv_campusspace_head_message.setText(dataList.getCount() + "条新消息");
                        } else {
                            mLl_campusspace_head_message.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, map);
    }

    @Override
    public void onItemClick(View view, CampusSpaceListBean.DataListEntity.FreeSpaceListEntity freeSpaceListEntity) {
        freeSpaceListEntity.getAttachmentsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_campusspace_add:
                // Coming back from AddTalkActivity runs onResume, which reloads page one.
                Intent intent = new Intent(this, AddTalkActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_head_space_photo:
                Intent myspace = new Intent(this, MySpaceActivity.class);
                startActivity(myspace);
                // Called right after startActivity, so these animations apply to the
                // MySpaceActivity launch.
                overridePendingTransition(
                        R.anim.fragment_slide_left_out,
                        R.anim.fragment_slide_right_in
                );
                break;
            case R.id.rl_campusspace_head_message:
                Intent messageinfo = new Intent(this, MessageInfoActivity.class);
                startActivity(messageinfo);
                break;
            default:
                break;
        }

    }

    /**
     * Waits about a second on a background thread, then stops the pull-down spinner in
     * onPostExecute, which AsyncTask runs on the main thread; an interrupted sleep is swallowed
     * and just ends the wait early.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);//加载时间
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen resumes, so the list is reloaded after returning from any
        // screen that onClick opens.
        onrefresh();
    }

    private void onrefresh() {
        // Unlike the pull-down, this reload touches no spinner, sends the possibly grown pagesize,
        // and reports only transport failures.
        pageindex = 1;
        //初始化网址地址
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "FreeSpaceList");
        map.put("UserId", mUserid);
        map.put("istrue", "false");
        map.put("pageSize", "" + pagesize);
        map.put("pageIndex", "" + pageindex);
        OkHttpManager.getInstance().postRequest("http://api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<CampusSpaceListBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                // Only a failed request shows a toast; onEror below is empty, so an error response
                // leaves the current list as it was without notice.
                ToastUtil.showToast("网络异常");
            }

            @Override
            protected void onSuccess(Call call, Response response, CampusSpaceListBean campusSpaceListBean) {
                if (campusSpaceListBean != null) {
                    if (campusSpaceListBean.getFlag() == 1) {
                        CampusSpaceListBean.DataListEntity dataList = campusSpaceListBean.getDataList();
                        List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> freeSpaceList = dataList.getFreeSpaceList();
                        mList.clear();
                        mList.addAll(freeSpaceList);
                        mSpaceListRcAdapter.notifyDataSetChanged();
                        String headImg = dataList.getHeadImg();
                        Glide.with(SysApplication.context).load(headImg).into(mIv_head_space_photo);
                        mTv_head_space_name.setText(mName);
                        if(dataList.getCount()!=0){
                            mLl_campusspace_head_message.setVisibility(View.VISIBLE);
                            Glide.with(SysApplication.context).load(dataList.getPhoto()).into(mIv_campusspace_head_message);
                            mTv_campusspace_head_message.setText(dataList.getCount()+"条新消息");
                        }else{
                            mLl_campusspace_head_message.setVisibility(View.GONE);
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
        }, map);

    }
}
