/*
 * Shows a paged list of lost-property entries fetched from the campus server, where a pull-down
 * reloads the first page and a pull-up appends the next one. initView hands the shared mList to
 * the adapter, and each successful response changes mList in place and then notifies that adapter.
 * pagerindex holds the last page loaded. getData, onResume and pull-down reset it to 1 and replace
 * mList, while pull-up raises it and lowers it again when the request fails. Tapping a row opens
 * LostInfoActivity with that entry's id and the fragment's type.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.LostSomeThingAdapter;
import com.garmelix.campusnetwork.bean.LostAndFoundBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.activity.LostInfoActivity;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class LostFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    private View mView;
    private PullToRefreshListView mPull_refresh_list;
    private ListView mRefreshableView;
    private LostSomeThingAdapter mLostSomeThingAdapter;
    /**
     * The adapter is given this list in initView, so the code only clears and refills it and then
     * calls notifyDataSetChanged. It is never reassigned.
     */
    private ArrayList<LostAndFoundBean.DataListEntity> mList = new ArrayList<>();
    private String mUserid;
    /**
     * Page number of the last page shown. It is 1 after any full reload, goes up on pull-up, and
     * goes back down when that pull-up fails, so the next pull-up asks for the same page again.
     */
    private int pagerindex;
    /**
     * Fixed at 1 here. It is passed to the adapter and sent as the FLAG extra when an entry is
     * opened.
     */
    private int type = 1;

    @Override
    protected View initContentView(LayoutInflater inflater) {
        mView = View.inflate(getContext(), R.layout.pulltorefreahview, null);
        // Read once when the view is created. Every request here sends it as UserId, so a later
        // change in storage is not seen until the view is created again.
        mUserid = Utils.getString(getContext(), "USERID");
        return mView;
    }

    @Override
    protected void initData() {
        // initRefresh uses mPull_refresh_list, so initView must already have run. The first page
        // request goes out before the refresh listener is attached.
        getData();
        initRefresh();
    }

    private void initRefresh() {
        mPull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: it asks for page 1, and its success replaces mList
                // instead of adding to it.
                pagerindex = 1;
                HashMap<String, String> map = new HashMap<>();
                map.put("method", "LostPropertyList");
                map.put("lostType", "1");
                map.put("istrue", "false");
                map.put("UserId", mUserid);
                map.put("pageSize", "10");
                map.put("pageIndex", "" + pagerindex);
                OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/InteractManage.ashx", new BaseCallBack<LostAndFoundBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // Every outcome of this request ends with FinishRefresh, so the refresh
                        // header is dismissed even after a failure.
                        new FinishRefresh().execute();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, LostAndFoundBean lostAndFoundBean) {

                        if (lostAndFoundBean.getCode().equals("200")) {
                            // Clearing first makes a pull-down show only the fresh first page. On
                            // a non-200 code the old rows stay in place.
                            mList.clear();

                            List<LostAndFoundBean.DataListEntity> dataList = lostAndFoundBean.getDataList();
                            mList.addAll(dataList);
                            mLostSomeThingAdapter.notifyDataSetChanged();

                        }
                        new FinishRefresh().execute();

                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        ToastUtil.showToast("网络异常");
                        new FinishRefresh().execute();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, map);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after the first load pagerindex is 1, so a pull-up asks for page 2. If
                // that fails, pagerindex drops back to 1 and the next pull-up asks for page 2
                // again.
                pagerindex = pagerindex + 1;
                HashMap<String, String> map = new HashMap<>();
                map.put("method", "LostPropertyList");
                map.put("lostType", "1");
                map.put("istrue", "false");
                map.put("UserId", mUserid);
                map.put("pageSize", "10");
                map.put("pageIndex", "" + pagerindex);
                OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/InteractManage.ashx", new BaseCallBack<LostAndFoundBean>() {
                    @Override
                    protected void OnRequestBefore(Request request) {

                    }

                    @Override
                    protected void onFailure(Request request, Exception e) {
                        ToastUtil.showToast("网络异常");
                        // Undo the increment so a failed page is asked for again and not skipped.
                        pagerindex--;
                        new FinishRefresh().execute();
                    }

                    @Override
                    protected void onSuccess(Call call, Response response, LostAndFoundBean lostAndFoundBean) {

                        if (lostAndFoundBean.getCode().equals("200")) {

                            List<LostAndFoundBean.DataListEntity> dataList = lostAndFoundBean.getDataList();
                            // Added without clearing, so the new page's rows follow the rows
                            // already shown.
                            mList.addAll(dataList);
                            mLostSomeThingAdapter.notifyDataSetChanged();
                        } else {
                            // A non-200 code undoes the increment in the same way as a network
                            // failure.
                            pagerindex--;
                        }
                        new FinishRefresh().execute();

                    }

                    @Override
                    protected void onEror(Response response, int errorCode, Exception e) {
                        // This rollback shows no toast, unlike onFailure.
                        pagerindex--;
                        new FinishRefresh().execute();
                    }

                    @Override
                    protected void inProgress(int progress, long total, int id) {

                    }
                }, map);
            }
        });

    }

    //耗时
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        /**
         * Sleeps about one second on a background thread, so onRefreshComplete runs at least a
         * second after the response arrives. An interrupt only ends the wait early.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        /**
         * AsyncTask runs this on the main thread, where the refresh view may be touched.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // 执行完后调该方法
            mPull_refresh_list.onRefreshComplete();
        }
    }

    /**
     * Loads page 1 through FileCallBack, built on the fragment's context, instead of BaseCallBack.
     * Only onSuccess is overridden, and it calls super first, so FileCallBack handles every other
     * outcome.
     */
    private void getData() {
        pagerindex = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "LostPropertyList");
        map.put("lostType", "1");
        map.put("istrue", "false");
        map.put("UserId", mUserid);
        map.put("pageSize", "10");
        map.put("pageIndex", "" + pagerindex);
        OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/InteractManage.ashx", new FileCallBack<LostAndFoundBean>(getContext()) {
            @Override
            protected void onSuccess(Call call, Response response, LostAndFoundBean lostAndFoundBean) {
                super.onSuccess(call, response, lostAndFoundBean);

                if (lostAndFoundBean.getCode().equals("200")) {
                    // Replaces, not appends, so the list starts from page 1 to match pagerindex.
                    mList.clear();

                    List<LostAndFoundBean.DataListEntity> dataList = lostAndFoundBean.getDataList();
                    mList.addAll(dataList);
                    mLostSomeThingAdapter.notifyDataSetChanged();

                }

            }
        }, map);

    }

    @Override
    protected void initView() {
        mPull_refresh_list = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        // BOTH turns on the pull-down and pull-up gestures, which lead to the two handlers set in
        // initRefresh.
        mPull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshableView = mPull_refresh_list.getRefreshableView();
        mRefreshableView.setOnItemClickListener(this);
        // The adapter gets mList itself, which is why the callbacks change that list in place.
        mLostSomeThingAdapter = new LostSomeThingAdapter(getContext(), mList,type);
        mRefreshableView.setAdapter(mLostSomeThingAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 and resets paging. On success it replaces mList, so rows
        // added by pull-ups are dropped, for example when returning from LostInfoActivity.
        pagerindex = 1;
        HashMap<String, String> map = new HashMap<>();
        map.put("method", "LostPropertyList");
        map.put("lostType", "1");
        map.put("istrue", "false");
        map.put("UserId", mUserid);
        map.put("pageSize", "10");
        map.put("pageIndex", "" + pagerindex);
        OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/InteractManage.ashx", new BaseCallBack<LostAndFoundBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                ToastUtil.showToast("网络异常");
            }

            @Override
            protected void onSuccess(Call call, Response response, LostAndFoundBean lostAndFoundBean) {

                // This success handler checks the bean for null before reading its code.
                if (lostAndFoundBean != null && lostAndFoundBean.getCode().equals("200")) {
                    mList.clear();

                    List<LostAndFoundBean.DataListEntity> dataList = lostAndFoundBean.getDataList();
                    mList.addAll(dataList);
                    mLostSomeThingAdapter.notifyDataSetChanged();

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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list puts a header row ahead of the first item, so positions are one
        // higher than mList indexes. Tapping the first entry gives position 1, which reads mList
        // index 0.
        int lostid = mList.get(position - 1).getId();
        Intent intent = new Intent(getContext(), LostInfoActivity.class);
        intent.putExtra("LOSTID", lostid);
        intent.putExtra("FLAG", type);
        // Starts the activity with NEW_TASK set, using the fragment's context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
}
