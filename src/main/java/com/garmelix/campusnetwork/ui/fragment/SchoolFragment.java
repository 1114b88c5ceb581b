/*
 * Shows the school tab: a rotating banner and a grid, both filled from one response fetched with
 * the stored school id. Unlike the home tab, the request starts from initView, right after the
 * views are bound, and runs again on pull-to-refresh. setlist keeps the grid items in mList and
 * their links in schlnk in the same order, so a grid tap at position i opens SchoolCenterActivity
 * with link i. Banner taps read the link from the response entry and append the stored user id
 * before opening HallInfoActivity.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.SchoolAdapter;
import com.garmelix.campusnetwork.bean.SchoolCenterBean;
import com.garmelix.campusnetwork.bean.SchoolListInfo;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.activity.HallInfoActivity;
import com.garmelix.campusnetwork.ui.activity.SchoolCenterActivity;
import com.garmelix.campusnetwork.ui.view.Mygradview;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 校园
 */

public class SchoolFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener {
    private View mView;
    private ConvenientBanner mCb_fragment_school;
    private Mygradview mGw_fragment_school;
    private Intent mIntent;
    private ArrayList<SchoolListInfo> mList= new ArrayList<>();
    /**
     * imags holds the banner image URLs in response order; schlnk holds the grid links, aligned
     * with mList.
     */
    ArrayList<String> imags= new ArrayList<>();
    ArrayList<String> schlnk= new ArrayList<>();

    private String mSchoolid;
    private RefreshLayout mRefreshLayout_school;
    private String mUserid;
    private String mUrl;
    @Override
    protected View initContentView(LayoutInflater inflater) {
         mView = View.inflate(getContext(), R.layout.fragment_school,null);
         // Both ids are read at inflation time: the school id goes into the request URL, and the
         // user id is appended to banner links.
         mSchoolid = Utils.getString(getContext(), "SCHOOLID");
         mUserid = Utils.getString(getContext(), "USERID");
        return mView;
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void initView() {
            mCb_fragment_school = (ConvenientBanner)mView.findViewById(R.id.cb_fragment_school);
            mGw_fragment_school = (Mygradview)mView.findViewById(R.id.gw_fragment_school);
            mRefreshLayout_school = (RefreshLayout) mView.findViewById(R.id.refreshLayout_school);
            mGw_fragment_school.setOnItemClickListener(this);
            mRefreshLayout_school.setOnRefreshListener(this);
            // The request is made here, after the views exist, because the success path writes to
            // the banner and the grid.
            getBanner();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into schlnk because setlist builds it in step with the adapter's
        // list.
        String url = schlnk.get(position);
        Intent intent = new Intent(getContext(), SchoolCenterActivity.class);
        intent.putExtra("SCHOOLURL", url);
        startActivity(intent);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getBanner();
        // The indicator is closed as soon as the request is issued, not from the response
        // callback.
        mRefreshLayout_school.finishRefresh();
    }

    private void getBanner() {
        // Only the school id is sent; the user id is used later, when a banner is tapped.
        String url="http://www.campus-portal.example/WebAPP/schmod.aspx?schoolid="+mSchoolid;
        OkHttpManager.getInstance().getRequest(url, new BaseCallBack<SchoolCenterBean>() {

            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                // onFailure and onEror both show the same toast and leave the banner and grid
                // unchanged.
                ToastUtil.showToast("网络异常");
            }

            @Override
            protected void onSuccess(Call call, Response response, SchoolCenterBean schoolCenterBean) {
                // A null body is ignored; otherwise both sections are rebuilt, and each clears its
                // lists first so that a refresh replaces the old entries.
                if (schoolCenterBean !=null){
                    setbanner(schoolCenterBean);
                    setlist(schoolCenterBean);
                }
            }

            @Override
            protected void onEror(Response response, int errorCode, Exception e) {
                ToastUtil.showToast("网络异常");
            }

            @Override
            protected void inProgress(int progress, long total, int id) {

            }
        });
    }

    private void setlist(SchoolCenterBean schoolCenterBean) {
        List<SchoolCenterBean.ImgArrEntity> imgArr = schoolCenterBean.getImgArr();
        mList.clear();
        schlnk.clear();
       // Each entry adds one SchoolListInfo, built from its name and image URL, and one link, so
       // the two lists grow together.
       for (SchoolCenterBean.ImgArrEntity imglist:imgArr){
           mList.add(new SchoolListInfo(imglist.getName(), imglist.getImgurl()));
           String lnk = imglist.getLnk();
           schlnk.add(lnk);
       }
        SchoolAdapter schoolAdapter = new SchoolAdapter(getContext(), mList);
        mGw_fragment_school.setAdapter(schoolAdapter);
    }

    private void setbanner(SchoolCenterBean schoolCenterBean) {
       // banner is final so the click listener can read each page's link from the response
       // entries; imags carries only the image URLs for display.
       final List<SchoolCenterBean.BannerEntity> banner = schoolCenterBean.getBanner();
        imags.clear();
        for (SchoolCenterBean.BannerEntity banlist:banner) {
            String imgurl = banlist.getImgurl();
            imags.add(imgurl);
        }
        mCb_fragment_school.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, imags)
                .setPageIndicator(new int[]{R.mipmap.banner_qh, R.mipmap.banner_qh1})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The user id is appended as plain text with no separator: a link "L" and
                        // a user id "7" give HALLURL "L7".
                        String lnk = banner.get(position).getLnk();
                        Intent intent = new Intent(getContext(), HallInfoActivity.class);
                        intent.putExtra("HALLURL", lnk+mUserid);
                        startActivity(intent);
                    }
                });
        // The banner scrolls itself every 3000 ms once the pages are set.
        mCb_fragment_school.startTurning(3000);
    }

    /**
     * Same page view as on the home tab: one stretched ImageView per banner page, filled by Glide
     * from that page's URL.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
        	Glide.with(context).load(data).into(imageView);
        }
    }

}
