/*
 * Shows the signed-in user's own secondary-market listings in a swipeable list, with
 * pull-to-refresh, paged load-more, swipe-to-delete and tap-to-open-detail. initContentView reads
 * the user id and initView finds the views. initData then wires the toolbar, adapter, divider,
 * swipe menu and listeners, and requests the first page. All list state lives in mList, which the
 * adapter shares. Each request replaces, extends or shrinks mList, then hands it back through
 * setList. pageindex records the last page asked for; a failed load-more rolls it back, so the
 * next pull asks for the same page again.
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
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.IreleaseAdapter;
import com.garmelix.campusnetwork.bean.SaveUpBean;
import com.garmelix.campusnetwork.bean.SecondMarketListBean;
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

public class IreleaseActivity extends BaseActivity implements SwipeItemClickListener {

    /**
     * Rows are indexed by adapter position, and both the delete and the tap handlers map that
     * position straight into mList.
     */
    private SwipeMenuRecyclerView mRecycler_i_release;
    private RefreshLayout mRefresh_irelease;
    private Toolbar mTb_irelease;
    private IreleaseAdapter mIreleaseAdapter;
    /**
     * One-based page number of the last list request. getData and pull-to-refresh reset it to 1,
     * and load-more raises it before sending.
     */
    private int pageindex;
    /**
     * Read once in initContentView and sent as userId with every list request, so each page holds
     * only this user's listings.
     */
    private String mUserid;
    /**
     * Single backing list shared with the adapter. Its order must match the screen, because
     * positions from click and swipe events are used as indexes into it.
     */
    private ArrayList<SecondMarketListBean.DataListEntity> mList = new ArrayList<>();
    private SwipeMenuItem mFalgItem;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_irelease);
        // The id must be loaded here, before initData issues the first request; otherwise userId
        // would be sent as null.
        mUserid = Utils.getString(this, "USERID");
    }

    @Override
    protected void initView() {
        mRecycler_i_release = findViewById(R.id.recycler_i_release);
        mRefresh_irelease = findViewById(R.id.refresh_irelease);
        mTb_irelease = findViewById(R.id.tb_irelease);
    }

    @Override
    protected void initData() {
        setSupportActionBar(mTb_irelease);
        // getSupportActionBar returns the toolbar registered on the line above, so it is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //返回键监听
        mTb_irelease.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化适配器并传入数据
        mIreleaseAdapter = new IreleaseAdapter(this, mList);
        //设置布局管理器为RecyclerView
        mRecycler_i_release.setLayoutManager(new LinearLayoutManager(this));
        //设置Item的分割线
        mRecycler_i_release.addItemDecoration(getItemDecoration());
        //配置侧滑菜单属性
        mRecycler_i_release.setSwipeMenuCreator(swipeMenuCreator);
        // Right-swipe menu clicks go to mMenuItemClickListener, which deletes the listing at that
        // row.
        mRecycler_i_release.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecycler_i_release.setSwipeItemClickListener(this);
        // The adapter is attached only after the layout manager, divider and swipe callbacks are
        // configured, so the first bound rows already have their menus.
        mRecycler_i_release.setAdapter(mIreleaseAdapter);
        //请求网络获取数据
        getData();
        //刷新
        refresh();
    }

    private void refresh() {
        mRefresh_irelease.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts over at page 1, so the next load-more asks for page 2.
                pageindex = 1;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("method", "SecondaryMarketList");
                hashMap.put("userId", mUserid);
                hashMap.put("istrue", "true");
                hashMap.put("pageSize", "10");
                // Page size is fixed at 10 rows per request, and the page number is sent as a
                // string.
                hashMap.put("pageIndex", pageindex + "");
                OkHttpManager.getInstance().postRequest("http://www.campus-api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<SecondMarketListBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // finishRefresh is called in every callback branch; without it the
                        // pull-to-refresh spinner would stay visible.
                        mRefresh_irelease.finishRefresh();

                    }

                    @Override
                    protected void onSuccess(Call call, Response response, SecondMarketListBean secondMarketListBean) {
                        if (secondMarketListBean != null && secondMarketListBean.getFlag() == 1) {
                            List<SecondMarketListBean.DataListEntity> dataList = secondMarketListBean.getDataList();
                            // Unlike getData, an empty but non-null list still clears mList. A
                            // refresh that returns no listings therefore empties the screen.
                            if (dataList != null) {
                                mList.clear();
                                mList.addAll(dataList);
                                mIreleaseAdapter.setList(mList);
                            }
                        }
                        mRefresh_irelease.finishRefresh();

                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        mRefresh_irelease.finishRefresh();

                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, hashMap);
            }
        });
//加载更多
        mRefresh_irelease.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request. For example, after a refresh pageindex is
                // 1, this asks for page 2, and any failure sets it back to 1.
                pageindex += 1;
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("method", "SecondaryMarketList");
                hashMap.put("userId", mUserid);
                hashMap.put("istrue", "true");
                hashMap.put("pageSize", "10");
                hashMap.put("pageIndex", pageindex + "");
                OkHttpManager.getInstance().postRequest("http://www.campus-api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<SecondMarketListBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        pageindex -= 1;
                        mRefresh_irelease.finishLoadmore();
                        ToastUtil.showToast("网络异常");

                    }

                    @Override
                    protected void onSuccess(Call call, Response response, SecondMarketListBean secondMarketListBean) {
                        if (secondMarketListBean != null && secondMarketListBean.getFlag() == 1) {
                            List<SecondMarketListBean.DataListEntity> dataList = secondMarketListBean.getDataList();
                            // An empty page appends nothing but leaves pageindex advanced, so the
                            // next load-more asks for the page after it.
                            if (dataList != null && !dataList.isEmpty()) {
                                mList.addAll(dataList);
                                mIreleaseAdapter.setList(mList);
                            }
                        } else {
                            // A null body or a flag other than 1 counts as failure and undoes the
                            // increment made before the request.
                            pageindex -= 1;
                        }
                        mRefresh_irelease.finishLoadmore();


                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        // A server error rolls the page back just like a network failure. The
                        // spinner is stopped, but no toast is shown.
                        pageindex -= 1;
                        mRefresh_irelease.finishLoadmore();

                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, hashMap);

            }
        });

    }

    private void getData() {
        // Resets the page counter so a later load-more continues from page 2 after this first
        // load.
        pageindex = 1;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "SecondaryMarketList");
        hashMap.put("userId", mUserid);
        hashMap.put("istrue", "true");
        hashMap.put("pageSize", "10");
        hashMap.put("pageIndex", "1");
        // The callback receives the activity, unlike the BaseCallBack used elsewhere, and only
        // onSuccess is overridden here.
        OkHttpManager.getInstance().postRequest("http://www.campus-api.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<SecondMarketListBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, SecondMarketListBean secondMarketListBean) {
                // Runs the base class's success handling before this code replaces the list.
                super.onSuccess(call, response, secondMarketListBean);
                if (secondMarketListBean != null && secondMarketListBean.getFlag() == 1) {
                    List<SecondMarketListBean.DataListEntity> dataList = secondMarketListBean.getDataList();
                    // The list is replaced only when the first page has rows; an empty or failed
                    // response leaves mList as it was.
                    if (dataList != null && !dataList.isEmpty()) {
                        mList.clear();
                        mList.addAll(dataList);
                        mIreleaseAdapter.setList(mList);

                    }

                }

            }


        }, hashMap);

    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The button width comes from a dimension resource, and MATCH_PARENT makes it as tall
            // as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.height_80);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(IreleaseActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.BLACK)
                    .setWidth(width)
                    .setHeight(height);
            // Only the right-side menu gets a button, so in this file's menus just the right
            // direction offers an action.
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧侧菜单。
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            // Direction, row and menu index are read after closing the menu; only direction and
            // row drive the action below.
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // A right-side click deletes the listing at adapterPosition, which indexes mList
            // directly.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                deleteProduct(adapterPosition);
            } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                // Reached only if a left menu exists; it just reports the row and menu index in a
                // toast.
                Toast.makeText(IreleaseActivity.this, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void deleteProduct(final int position) {
        // The element is fetched now and kept by reference, so the later removal finds it by
        // object rather than by a position that a refresh might have shifted.
        final SecondMarketListBean.DataListEntity product = mList.get(position);
        int id = product.getId();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "SecondaryMarketDelete");
        // Deletion is keyed by the listing's server id, not by its row position.
        hashMap.put("Id", id + "");
        OkHttpManager.getInstance().postRequest("http://www.campus-api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<SaveUpBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                ToastUtil.showToast("网络异常");

            }

            @Override
            protected void onSuccess(Call call, Response response, SaveUpBean saveUpBean) {
                if (saveUpBean != null) {
                    if (saveUpBean.getFlag() == 1) {
                        // The server's message is shown in both the success and the failure
                        // branch.
                        ToastUtil.showToast(saveUpBean.getMessage());
                        // Removes the first element equal to the captured product, then pushes the
                        // shrunk list to the adapter.
                        mList.remove(product);
                        mIreleaseAdapter.setList(mList);
                    } else {
                        ToastUtil.showToast(saveUpBean.getMessage());
                    }
                }

            }

            // Server errors on delete are ignored: no toast is shown and the row stays.
            @Override
            protected void onEror(Response response, int errorCode, Exception e) {

            }

            @Override
            protected void inProgress(int progress, long total, int id) {

            }
        }, hashMap);

    }


    @Override
    public void onItemClick(View view, int i) {
        // Position i indexes mList. The listing's integer id is passed to the detail screen under
        // the DETAILID extra.
        int detailid = mList.get(i).getId();
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("DETAILID", detailid);
        startActivity(intent);

    }

    /**
     * 获取默认Item的分割线。
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Called from initData after setLayoutManager, so the manager here is the
        // LinearLayoutManager and the list divider is chosen.
        RecyclerView.LayoutManager layoutManager = mRecycler_i_release.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return new GridItemDecoration(ContextCompat.getColor(this, R.color.divider_color));
        } else {
            return new ListItemDecoration(ContextCompat.getColor(this, R.color.divider_color));
        }

    }
}
