/*
 * Shows the signed-in user's own space posts as a paged list, with a header holding their photo
 * and name. Each load posts a form to the same endpoint with method FreeSpaceList, the stored user
 * id and a page index. initData runs the first load. onResume and pull-to-refresh reload page 1
 * and replace mList, while load-more appends the next page. pageindex is shared by all these
 * paths, so every refresh resets it to 1 and every failed load-more rolls it back. Taps on the add
 * button and on the header message row open other screens.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.SpaceListRcAdapter;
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
 * Serves both as the adapter's item-click listener and as the click listener for the header and
 * toolbar views wired in initView.
 */
public class MySpaceActivity extends BaseActivity implements SpaceListRcAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {
    private Toolbar mTb_campucspace;

    private ImageView mIv_head_space_photo;
    private TextView mTv_head_space_name;
    private ImageView mIv_campusspace_head_message;
    private TextView mTv_campusspace_head_message;
    private LinearLayout mLl_editview_main;
    private EditText mEt_editview_content;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRcl_campus_space;
    private SpaceListRcAdapter mSpaceListRcAdapter;
    /**
     * Holds the rows handed to the adapter. Refreshes clear and refill it and load-more appends to
     * it, and each change is followed by a notify or a setMlist so the list redraws.
     */
    ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> mList = new ArrayList<>();
    /**
     * Read once in initContentView and sent as UserId by every list request.
     */
    private String mUserid;
    /**
     * The header shows this stored account value, not a name taken from the server response.
     */
    private String mName;
    /**
     * The last page requested. It is 1 after any refresh, rises by one per load-more and drops
     * back when that load fails.
     */
    private int pageindex = 1;
    /**
     * Only initData sends this value as pageSize; the other three requests send a literal 10.
     */
    private int pagesize = 10;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_space);
        // Both values are read through Utils under these keys and are used later by the requests
        // and the header.
        mUserid = Utils.getString(this, "USERID");
        mName = Utils.getString(this, "ACCOUNT");
    }

    @Override
    protected void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mTb_campucspace = (Toolbar) findViewById(R.id.tb_campucspace);
        setSupportActionBar(mTb_campucspace);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_campucspace.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish, so the closing screen slides out to the right with no
                // enter animation for the screen beneath.
                overridePendingTransition(0, R.anim.fragment_slide_right_out);
            }
        });
        //聊天内容框
        mLl_editview_main = (LinearLayout) findViewById(R.id.ll_editview_main);
        mEt_editview_content = (EditText) findViewById(R.id.et_editview_content);
        // Inflated with no parent and handed to the adapter as its header. Its photo, name and
        // message views are therefore looked up on this view, not on the activity.
        View headerview = getLayoutInflater().inflate(R.layout.headview_campus_space, null);
        mIv_head_space_photo = (ImageView) headerview.findViewById(R.id.iv_head_space_photo);
        mTv_head_space_name = (TextView) headerview.findViewById(R.id.tv_head_space_name);
        mIv_campusspace_head_message = (ImageView) headerview.findViewById(R.id.iv_campusspace_head_message);
        mTv_campusspace_head_message = (TextView) headerview.findViewById(R.id.tv_campusspace_head_message);


        mRcl_campus_space = (RecyclerView) findViewById(R.id.rcl_campus_space);
        mRcl_campus_space.setHasFixedSize(true);
        FullyLinearLayoutManager note_manager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        note_manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcl_campus_space.setLayoutManager(note_manager);
        mRcl_campus_space.addItemDecoration(new DividerItemDecoration(this, 1));
        mRcl_campus_space.setNestedScrollingEnabled(false);
        mSpaceListRcAdapter = new SpaceListRcAdapter(this, mList);
        mRcl_campus_space.setAdapter(mSpaceListRcAdapter);
        mSpaceListRcAdapter.setOnItemClickListener(this);
        mSpaceListRcAdapter.setHeaderView(headerview);


        mIv_head_space_photo.setOnClickListener(this);
        findViewById(R.id.iv_campusspace_add).setOnClickListener(this);
        // Looked up on the header view, because the message row lives in the separately inflated
        // header and not in the activity layout.
        headerview.findViewById(R.id.rl_campusspace_head_message).setOnClickListener(this);
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting here means a later load-more continues from page 2 after this request
                // replaces the list.
                pageindex = 1;
                HashMap<String, String> map = new HashMap<>();
                map.put("method", "FreeSpaceList");
                map.put("UserId", mUserid);
                map.put("istrue", "true");
                map.put("pageSize", "10");
                map.put("pageIndex", "" + pageindex);

                // Same endpoint and form as the other loads. Each outcome path below closes the
                // refresh indicator so the spinner never stays up.
                OkHttpManager.getInstance().postRequest("http://api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<CampusSpaceListBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // On failure the indicator closes at once, whereas success closes it
                        // through FinishRefresh after a delay.
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, CampusSpaceListBean campusSpaceListBean) {
                        if (campusSpaceListBean != null) {
                            // Rows are replaced only when the flag is 1; any other flag leaves the
                            // old list showing.
                            if (campusSpaceListBean.getFlag() == 1) {
                                CampusSpaceListBean.DataListEntity dataListEntity = campusSpaceListBean.getDataList();
                                List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> freeSpaceList = dataListEntity.getFreeSpaceList();
                                //清空一下原来的数据
                                mList.clear();
                                mList.addAll(freeSpaceList);
                                mSpaceListRcAdapter.notifyDataSetChanged();
                                // The header photo is reloaded from every successful response, so
                                // it follows whatever headImg the server sends.
                                String headImg = dataListEntity.getHeadImg();
                                Glide.with(MySpaceActivity.this)
                                        .load(headImg)
                                        .into(mIv_head_space_photo);
                                mTv_head_space_name.setText(mName);
                            }
                        }
                        // Reached for any successful response, even a null body or a flag other
                        // than 1, so the indicator closes whatever the content.
                        new FinishRefresh().execute();
                    }


                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, map);
            }
        });
        //加载更多
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {

                // Raised before the request so the form asks for the next page. For example,
                // pageindex 1 after a refresh becomes 2 here.
                pageindex = pageindex + 1;
                HashMap<String, String> map = new HashMap<>();
                map.put("method", "FreeSpaceList");
                map.put("UserId", mUserid);
                map.put("istrue", "true");
                map.put("pageSize", "10");
                map.put("pageIndex", "" + pageindex);

                OkHttpManager.getInstance().postRequest("http://api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<CampusSpaceListBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // Undoes the increment so the next load-more asks for the same page again.
                        // For example, 3 goes back to 2, and the retry sends 3 once more.
                        pageindex = pageindex - 1;
                        refreshlayout.finishLoadmore();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, CampusSpaceListBean campusSpaceListBean) {
                        // A null body or a flag other than 1 counts as a failed page and is rolled
                        // back. A flag of 1 with an empty list keeps the increment.
                        if (campusSpaceListBean == null || campusSpaceListBean.getFlag() != 1) {
                            pageindex = pageindex - 1;
                        }
                        if (campusSpaceListBean != null) {
                            if (campusSpaceListBean.getFlag() == 1) {
                                CampusSpaceListBean.DataListEntity dataListEntity = campusSpaceListBean.getDataList();
                                List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> freeSpaceList = dataListEntity.getFreeSpaceList();
                                // Appends without clearing, so rows from earlier pages stay above
                                // the new ones.
                                mList.addAll(freeSpaceList);
                                pagesize = mList.size();
                                String headImg = dataListEntity.getHeadImg();
                                Glide.with(MySpaceActivity.this)
                                        .load(headImg)
                                        .into(mIv_head_space_photo);
                                mTv_head_space_name.setText(mName);
                                mSpaceListRcAdapter.notifyDataSetChanged();
                            }
                        }
                        // Closes the load-more indicator on every success, with no delay as used
                        // for pull-to-refresh.
                        refreshlayout.finishLoadmore();
                    }


                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        // A server error rolls the page back the same way a network failure does.
                        pageindex = pageindex - 1;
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
        // First load. Unlike the other requests it sends pagesize and uses a FileCallBack bound to
        // this activity.
        pageindex = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "FreeSpaceList");
        map.put("UserId", mUserid);
        map.put("istrue", "true");
        map.put("pageSize", "" + pagesize);
        map.put("pageIndex", "" + pageindex);


        OkHttpManager.getInstance().postRequest("http://api.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<CampusSpaceListBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, CampusSpaceListBean campusSpaceListBean) {
                // The superclass handler runs first, and the list update below follows it.
                super.onSuccess(call, response, campusSpaceListBean);
                if (campusSpaceListBean != null) {

                    if (campusSpaceListBean.getFlag() == 1) {
                        CampusSpaceListBean.DataListEntity dataListEntity = campusSpaceListBean.getDataList();
                        List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> freeSpaceList = dataListEntity.getFreeSpaceList();
                        //先清空一下原来的数据
                        mList.clear();
                        mList.addAll(freeSpaceList);
                        // Hands the refilled list to the adapter through setMlist instead of
                        // calling notifyDataSetChanged.
                        mSpaceListRcAdapter.setMlist(mList);
                        String headImg = dataListEntity.getHeadImg();
                        Glide.with(MySpaceActivity.this)
                                .load(headImg)
                                .into(mIv_head_space_photo);
                        mTv_head_space_name.setText(mName);

                    }

                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                // The superclass handler runs before the toast.
                super.onFailure(request, e);
                ToastUtil.showToast("网络异常");
            }
        }, map);

    }

    @Override
    public void onItemClick(View view, CampusSpaceListBean.DataListEntity.FreeSpaceListEntity data) {
        data.getAttachmentsList();
    }


    @Override
    public void onClick(View v) {
        // Handles only the add button and the header message row; each opens its screen with no
        // extras.
        switch (v.getId()) {
            case R.id.iv_campusspace_add: {
                Intent intent = new Intent(this, AddTalkActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rl_campusspace_head_message: {
                Intent messageinfo = new Intent(this, MessageInfoActivity.class);
                startActivity(messageinfo);
            }
            break;
        }
    }

    // Keeps the refresh indicator visible for a second before closing it
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on a background thread, so the one-second wait does not block the UI.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // AsyncTask runs onPostExecute on the main thread after the sleep, which is where the
            // refresh layout may be changed.
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches page 1 again each time the screen comes back, for example on returning from
        // AddTalkActivity or MessageInfoActivity.
        onrefresh();
    }

    /**
     * Sends the same request as pull-to-refresh but has no indicator to close. A failure only
     * shows a toast, and a server error leaves the list as it was.
     */
    private void onrefresh() {
        // Resetting here means load-more continues from page 2 after a resume.
        pageindex = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "FreeSpaceList");
        map.put("UserId", mUserid);
        map.put("istrue", "true");
        map.put("pageSize", "10");
        map.put("pageIndex", "" + pageindex);

        OkHttpManager.getInstance().postRequest("http://api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<CampusSpaceListBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                ToastUtil.showToast("网络异常");
            }

            @Override
            protected void onSuccess(Call call, Response response, CampusSpaceListBean campusSpaceListBean) {
                if (campusSpaceListBean != null) {
                    if (campusSpaceListBean.getFlag() == 1) {
                        CampusSpaceListBean.DataListEntity dataListEntity = campusSpaceListBean.getDataList();
                        List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> freeSpaceList = dataListEntity.getFreeSpaceList();
                        //清空一下原来的数据
                        mList.clear();
                        mList.addAll(freeSpaceList);
                        mSpaceListRcAdapter.notifyDataSetChanged();
                        String headImg = dataListEntity.getHeadImg();
                        Glide.with(MySpaceActivity.this)
                                .load(headImg)
                                .into(mIv_head_space_photo);
                        mTv_head_space_name.setText(mName);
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
