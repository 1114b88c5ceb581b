/*
 * Shows the signed-in user's own part-time job posts in a swipeable list, fetched 10 at a time
 * from the InteractManage endpoint with method PartTimeJobList. The first page loads when the
 * screen opens. Pull-to-refresh replaces the list with page 1, and load-more appends the next
 * page. `mList` is the one list shared by every callback and the adapter, and `pagerindex` tracks
 * the last page shown. Swiping a row right offers a delete, which removes the row only after the
 * server answers 200, and tapping a row opens its detail screen. `initView` must run before
 * `initData`, because loading writes into the adapter created there.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.MyJobListAdapter;
import com.garmelix.campusnetwork.bean.PartJobInfo;
import com.garmelix.campusnetwork.bean.SaveJobBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.GridItemDecoration;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MyJobListActivity extends BaseActivity implements SwipeItemClickListener {

    private Toolbar mTb_myjob;
    private RefreshLayout mRefresh_layout_myjob;
    private SwipeMenuRecyclerView mRecycler_myjob;
    /**
     * Backing list handed to the adapter at creation and passed back through `setList` after every
     * change. Refresh, load-more, delete and item clicks all read or change this same list.
     */
    private ArrayList<PartJobInfo.DataListEntity> mList = new ArrayList<>();
    private MyJobListAdapter mMyJobListAdapter;
    /**
     * Page number of the most recent list request. It starts at 1, and load-more moves it forward
     * by one only while a page actually arrives.
     */
    private int pagerindex;
    /**
     * Sent as UserId in every list request, so the server returns only this user's jobs.
     */
    private String mUserid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_job_list);
        // 获取userid
        mUserid = Utils.getString(this,"USERID");

    }

    @Override
    protected void initView() {
        mTb_myjob = (Toolbar) findViewById(R.id.tb_myjob);
        mRefresh_layout_myjob = (RefreshLayout)findViewById(R.id.refresh_layout_myjob);
        mRecycler_myjob = (SwipeMenuRecyclerView) findViewById(R.id.recycler_myjob);
        // The adapter gets the same `mList` instance that the callbacks later fill.
        mMyJobListAdapter = new MyJobListAdapter(this, mList);
        mRecycler_myjob.setLayoutManager(new LinearLayoutManager(this));
        mRecycler_myjob.addItemDecoration(getItemDecoration());
        mRecycler_myjob.setSwipeMenuCreator(swipeMenuCreator);
        mRecycler_myjob.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecycler_myjob.setSwipeItemClickListener(this);
        mRecycler_myjob.setAdapter(mMyJobListAdapter);
    }

    @Override
    protected void initData() {
        // 初始化toolbar
        setSupportActionBar(mTb_myjob);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_myjob.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 获取数据
        pagerindex = 1;
        // Initial load of page 1, which replaces the list contents on success. The refresh layout
        // is not involved, so nothing needs to be finished afterwards.
        setData(pagerindex);
        // 设置刷新加载更多
        initRefresh();
    }

    private void initRefresh() {
        mRefresh_layout_myjob.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes a later load-more ask for page 2 instead of continuing from
                // an older, deeper page.
                pagerindex = 1;
                final HashMap<String, String> map = new HashMap<>();
                map.put("method", "PartTimeJobList");
                map.put("pageSize", "10");
                map.put("UserId", mUserid);
                map.put("istrue", "true");
                map.put("pageIndex", "" + pagerindex);
                OkHttpManager.getInstance().postRequest("http://api.campusjobs.example/WebAPP/InteractManage.ashx", new BaseCallBack<PartJobInfo>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // `finishRefresh` is called in every outcome (failure, success with any
                        // code, and error) so the pull indicator never stays spinning.
                        mRefresh_layout_myjob.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, PartJobInfo partJobInfo) {
                        // A non-200 code leaves the current list untouched, but the refresh is
                        // still finished below.
                        if (partJobInfo.getCode().equals("200")) {
                            // Clear before `addAll` so a refresh shows exactly page 1, not page 1
                            // added to the old rows.
                            mList.clear();
                            List<PartJobInfo.DataListEntity> dataList = partJobInfo.getDataList();
                            mList.addAll(dataList);
                            mMyJobListAdapter.setList(mList);
                        }
                        // 停止刷新
                        mRefresh_layout_myjob.finishRefresh();
                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        ToastUtil.showToast("网络异常");
                        mRefresh_layout_myjob.finishRefresh();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, map);
            }
        });
        mRefresh_layout_myjob.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page index is moved forward before the request so its value goes into
                // pageIndex. For example, with pages 1 and 2 shown (`pagerindex` = 2), this asks
                // for page 3.
                pagerindex++;
                final HashMap<String, String> map = new HashMap<>();
                map.put("method", "PartTimeJobList");
                map.put("pageSize", "10");
                map.put("UserId", mUserid);
                map.put("istrue", "true");
                map.put("pageIndex", "" + pagerindex);
                OkHttpManager.getInstance().postRequest("http://api.campusjobs.example/WebAPP/InteractManage.ashx", new BaseCallBack<PartJobInfo>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // Roll back so the next load-more asks for the same page again. In the
                        // example, 3 goes back to 2 and the retry requests 3 again.
                        pagerindex--;
                        mRefresh_layout_myjob.finishLoadmore();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, PartJobInfo partJobInfo) {
                        if (partJobInfo.getCode().equals("200")) {
                            List<PartJobInfo.DataListEntity> dataList = partJobInfo.getDataList();
                            // Load-more appends to the list, unlike refresh and the initial load,
                            // which clear it first.
                            mList.addAll(dataList);
                            mMyJobListAdapter.setList(mList);
                        } else {
                            // A non-200 reply also rolls the index back, so the page that was not
                            // shown is requested on the next attempt.
                            pagerindex--;
                        }
                        mRefresh_layout_myjob.finishLoadmore();
                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        pagerindex--;
                        mRefresh_layout_myjob.finishLoadmore();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, map);
            }
        });
    }

    /**
     * Builds the same request as refresh and load-more but for the given index. It uses
     * `FileCallBack` bound to this activity, and the `super` calls in its overrides run before the
     * local handling.
     */
    private void setData(int index) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("method", "PartTimeJobList");
        map.put("pageSize", "10");
        map.put("UserId", mUserid);
        map.put("istrue", "true");
        map.put("pageIndex", "" + index);
        OkHttpManager.getInstance().postRequest("http://api.campusjobs.example/WebAPP/InteractManage.ashx", new FileCallBack<PartJobInfo>(this) {
            @Override
            protected void onSuccess(Call call, Response response, PartJobInfo partJobInfo) {
                super.onSuccess(call, response, partJobInfo);
                // Only a 200 code replaces the list. Any other code keeps whatever is already
                // shown, which is empty on first open.
                if (partJobInfo.getCode().equals("200")) {
                    mList.clear();
                    List<PartJobInfo.DataListEntity> dataList = partJobInfo.getDataList();
                    mList.addAll(dataList);
                    mMyJobListAdapter.setList(mList);
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ToastUtil.showToast("网络异常");
            }
        }, map);

    }


    /**
     * Builds one right-side Delete item for every row. Its width comes from the height_80
     * dimension and its height matches the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.height_80);
            int height = LayoutParams.MATCH_PARENT;
            SwipeMenuItem Delete = new SwipeMenuItem(MyJobListActivity.this).setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.BLACK)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(Delete);// 添加一个按钮到右侧侧菜单。
        }
    };
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before acting so the row snaps back whether or not a delete
            // follows.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only the right menu exists and it holds just the Delete item, so any right-side
            // click means delete for that adapter position.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                deleteProduct(adapterPosition);
            }
        }
    };


    /**
     * 删除兼职信息
     *
     * @param position 列表中的位置
     */
    private void deleteProduct(final int position) {

        //获取到所删除信息及其id
        final PartJobInfo.DataListEntity job = mList.get(position);
        int id = job.getId();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method", "PartTimeJobDelete");
        // The server deletes by the job's id, not by its position in the list.
        hashMap.put("Id", "" + id);
        //发送请求
        OkHttpManager.getInstance().postRequest("http://api.campusjobs.example/WebAPP/InteractManage.ashx", new BaseCallBack<SaveJobBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {

                ToastUtil.showToast("网络异常");
            }

            @Override
            protected void onSuccess(Call call, Response response, SaveJobBean saveJobBean) {
                if (saveJobBean != null) {
                    if (saveJobBean.getCode().equals("200")) {
                        // Removes the captured entry with `List.remove(Object)`. If a refresh has
                        // since replaced the list contents, this removes nothing unless an equal
                        // entry is still present.
                        mList.remove(job);
                        mMyJobListAdapter.setList(mList);
                       // The server's message is shown whether or not the delete succeeded. A null
                       // body shows nothing.
                       ToastUtil.showToast(saveJobBean.getMessage());
                    }else {
                        ToastUtil.showToast(saveJobBean.getMessage());
                    }
                }
            }

            @Override
            protected void onEror(Response response, int errorCode, Exception e) {

            }

            @Override
            protected void inProgress(int progress, long total, int id) {

            }
        }, hashMap);

    }

    @Override
    public void onItemClick(View view, int position) {
        // Row positions line up with `mList` indexes because the adapter is always fed this same
        // list.
        int id = mList.get(position).getId();
        Intent intent = new Intent(this, PartJobInfoActivity.class);
        // The detail screen receives the job id as an int extra under the key JOBID.
        intent.putExtra("JOBID", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        // 添加分割线。
        RecyclerView.LayoutManager layoutManager = mRecycler_myjob.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager)
            // 宫格的分割线。
            return new GridItemDecoration(ContextCompat.getColor(this, R.color.divider_color));
         else
            // 列表的分割线。
            return new ListItemDecoration(ContextCompat.getColor(this, R.color.divider_color));

    }
}
