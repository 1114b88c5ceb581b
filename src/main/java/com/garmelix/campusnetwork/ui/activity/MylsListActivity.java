/*
 * Shows the current user's lost-and-found posts of one type as a swipeable list, paged ten at a
 * time from the InteractManage endpoint. initData loads page 1 through getData, then refresh()
 * registers pull-to-refresh and load-more handlers that send the same request and share pagerindex
 * and mList with it. mList is the single backing list given to MylsListAdapter, and every
 * response, deletion and row tap indexes into it. Swiping a row reveals a delete button whose
 * handler posts LostPropertyDelete and removes the row on success, while tapping a row opens
 * LostInfoActivity for that post.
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
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.MylsListAdapter;
import com.garmelix.campusnetwork.bean.LostAndFoundBean;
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

public class MylsListActivity extends BaseActivity implements SwipeItemClickListener {

    private Toolbar mTb_myls_list;
    private RefreshLayout mRefresh_layout_myls_list;
    private SwipeMenuRecyclerView mRecycler_myls_list;
    private String mUserid;
    /**
     * Post type from the "FLAG" extra, default 0; it is sent as lostType in every list request,
     * given to the adapter, and forwarded as FLAG to the detail screen.
     */
    private int mType;
    /**
     * Number of the last page loaded, starting at 1; getData and refresh reset it to 1, load-more
     * increments it before requesting and decrements it again when no page comes back, so a failed
     * attempt retries the same page.
     */
    private int pagerindex;
    /**
     * The one list backing the adapter: it is handed to MylsListAdapter at construction, changed
     * in place by loads and deletes, and passed to setList after each change.
     */
    private ArrayList<LostAndFoundBean.DataListEntity> mList = new ArrayList<>();
    private MylsListAdapter mMylsListAdapter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myls_list);
        // User id read through Utils under the key "USERID"; it becomes the UserId parameter of
        // every list request.
        mUserid = Utils.getString(this, "USERID");
        mType = getIntent().getIntExtra("FLAG", 0);
    }

    @Override
    protected void initView() {
        mTb_myls_list = (Toolbar) findViewById(R.id.tb_myls_list);
        mRefresh_layout_myls_list = (RefreshLayout) findViewById(R.id.refresh_layout_myls_list);
        mRecycler_myls_list = (SwipeMenuRecyclerView) findViewById(R.id.recycler_myls_list);
        mMylsListAdapter = new MylsListAdapter(this, mList, mType);
        // The layout manager must be set before getItemDecoration runs, because that method picks
        // the decoration by inspecting it; with this LinearLayoutManager it returns a
        // ListItemDecoration.
        mRecycler_myls_list.setLayoutManager(new LinearLayoutManager(this));
        // 为SwipeRecyclerView的Item创建分割线。
        RecyclerView.ItemDecoration itemDecoration = getItemDecoration();
        mRecycler_myls_list.addItemDecoration(itemDecoration);
        // 为SwipeRecyclerView的Item创建菜单就两句话，不错就是这么简单：
        // 设置菜单创建器。
        mRecycler_myls_list.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        mRecycler_myls_list.setSwipeMenuItemClickListener(mMenuItemClickListener);
        //设置item点击监听
        mRecycler_myls_list.setSwipeItemClickListener(this);
        mRecycler_myls_list.setAdapter(mMylsListAdapter);
    }

    @Override
    protected void initData() {
        // Uses mTb_myls_list, which is only found in initView, so initView must run before
        // initData.
        setSupportActionBar(mTb_myls_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_myls_list.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getData fetches the first page; refresh() only registers listeners and sends no request
        // by itself.
        getData();

        refresh();
    }

    private void refresh() {

        mRefresh_layout_myls_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {

                // A pull-to-refresh always starts over at page 1, whatever page load-more had
                // reached.
                pagerindex = 1;

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("method", "LostPropertyList");
                map.put("lostType", "" + mType);
                map.put("UserId", mUserid);
                map.put("istrue", "true");
                // Each request asks for ten items; pageIndex carries pagerindex.
                map.put("pageSize", "10");
                map.put("pageIndex", "" + pagerindex);

                OkHttpManager okHttpManager = OkHttpManager.getInstance();
                okHttpManager.postRequest("http://api.example/WebAPP/InteractManage.ashx", new BaseCallBack<LostAndFoundBean>() {

                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // finishRefresh runs on every outcome, including failure and a non-"200"
                        // code, so the refresh indicator is always stopped.
                        mRefresh_layout_myls_list.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, LostAndFoundBean lostAndFoundBean) {
                        //请求成功
                        //关闭刷新
                        String code = lostAndFoundBean.getCode();
                        // Only code "200" replaces the list; any other code keeps the items
                        // already shown.
                        if (code.equals("200")) {
                            // Clearing before addAll makes a refresh replace the list instead of
                            // appending page 1 to it.
                            mList.clear();
                            List<LostAndFoundBean.DataListEntity> dataList = lostAndFoundBean.getDataList();
                            mList.addAll(dataList);
                            mMylsListAdapter.setList(mList);
                        }
                        mRefresh_layout_myls_list.finishRefresh();
                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        ToastUtil.showToast("网络异常");
                        mRefresh_layout_myls_list.finishRefresh();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, map);
            }
        });

        mRefresh_layout_myls_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Incremented before the request is built so pageIndex names the next page; after
                // page 2 this requests page 3.
                pagerindex++;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("method", "LostPropertyList");
                map.put("lostType", "" + mType);
                map.put("UserId", mUserid);
                map.put("istrue", "true");
                map.put("pageSize", "10");
                map.put("pageIndex", "" + pagerindex);

                OkHttpManager okHttpManager = OkHttpManager.getInstance();
                okHttpManager.postRequest("http://api.example/WebAPP/InteractManage.ashx", new BaseCallBack<LostAndFoundBean>() {

                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // Undoes the increment so the next load-more asks for the same page: if
                        // page 3 fails, pagerindex returns to 2 and the next attempt requests 3
                        // again.
                        pagerindex--;
                        mRefresh_layout_myls_list.finishLoadmore();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, LostAndFoundBean lostAndFoundBean) {
                        //请求成功
                        String code = lostAndFoundBean.getCode();
                        if (code.equals("200")) {
                            List<LostAndFoundBean.DataListEntity> dataList = lostAndFoundBean.getDataList();
                            // Appended without clearing, so the new page follows the rows already
                            // shown.
                            mList.addAll(dataList);
                            mMylsListAdapter.setList(mList);
                        } else {
                            // A non-"200" reply counts as no page loaded, so the index steps back
                            // as on failure.
                            pagerindex--;
                        }
                        mRefresh_layout_myls_list.finishLoadmore();
                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        // Same rollback as onFailure, but without a toast.
                        pagerindex--;
                        mRefresh_layout_myls_list.finishLoadmore();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, map);
            }
        });
    }

    /**
     * Initial load: posts the same LostPropertyList request for page 1 and, on code "200",
     * replaces mList with the result; the callback is a FileCallBack built with this activity, and
     * its base onSuccess runs first.
     */
    private void getData() {
        pagerindex = 1;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("method", "LostPropertyList");
        map.put("lostType", "" + mType);
        map.put("UserId", mUserid);
        map.put("istrue", "true");
        map.put("pageSize", "10");
        map.put("pageIndex", "" + pagerindex);
        OkHttpManager okHttpManager = OkHttpManager.getInstance();
        okHttpManager.postRequest("http://api.example/WebAPP/InteractManage.ashx", new FileCallBack<LostAndFoundBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, LostAndFoundBean lostAndFoundBean) {
                super.onSuccess(call, response, lostAndFoundBean);
                String code = lostAndFoundBean.getCode();
                if (code.equals("200")) {
                    mList.clear();
                    List<LostAndFoundBean.DataListEntity> dataList = lostAndFoundBean.getDataList();
                    mList.addAll(dataList);
                    mMylsListAdapter.setList(mList);
                }
            }
        }, map);

    }

    // 菜单创建器，在Item要创建菜单的时候调用。
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Builds one right-side button with width from R.dimen.height_80 and full row height;
            // the left menu gets no items.
            int width = getResources().getDimensionPixelSize(R.dimen.height_80);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(MylsListActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.BLACK)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            menuBridge.getPosition();
            // Only the right menu holds an item, so this branch handles the delete button;
            // adapterPosition is the tapped row's index in mList.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                deleteLostAndFound(adapterPosition);
            }
        }
    };

    /**
     * Reads the post id at adapterPosition, posts LostPropertyDelete with it, and on code "200"
     * removes that same index from mList and updates the adapter; the server's message is toasted
     * whether the delete succeeded or not.
     */
    private void deleteLostAndFound(final int adapterPosition) {
        int id = mList.get(adapterPosition).getId();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method", "LostPropertyDelete");
        hashMap.put("Id", "" + id);
        OkHttpManager okHttpManager = OkHttpManager.getInstance();
        okHttpManager.postRequest("http://api.example/WebAPP/InteractManage.ashx", new BaseCallBack<SaveJobBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                ToastUtil.showToast("网络异常");
            }


            @Override
            protected void onSuccess(Call call, Response response, SaveJobBean saveJobBean) {
                // A null reply leads to no removal and no toast.
                if (saveJobBean!=null) {
                    String code2 = saveJobBean.getCode();
                    if (code2.equals("200")) {
                        mList.remove(adapterPosition);
                        mMylsListAdapter.setList(mList);
                        ToastUtil.showToast(saveJobBean.getMessage());
                    }else{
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

    /**
     * 设置分割线。
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Chooses the divider by layout manager type: GridItemDecoration for a grid,
        // ListItemDecoration otherwise, both in R.color.divider_color.
        RecyclerView.LayoutManager layoutManager = mRecycler_myls_list.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ?
                new GridItemDecoration(ContextCompat.getColor(this, R.color.divider_color))
                : new ListItemDecoration(ContextCompat.getColor(this, R.color.divider_color));

    }

    //点击事件
    @Override
    public void onItemClick(View itemView, int position) {
        // Opens the detail screen for the tapped row, passing its id as LOSTID and the list type
        // as FLAG, so LostInfoActivity receives the same type used in the list request.
        int lostid = mList.get(position).getId();
        Intent intent = new Intent(MylsListActivity.this, LostInfoActivity.class);
        intent.putExtra("LOSTID",lostid);
        intent.putExtra("FLAG",mType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
