/*
 * Builds the user's personal page: a six-cell grid of order shortcuts, two row links and a round
 * avatar. initView binds the views and asks the server for the avatar address. On success the
 * avatar is drawn with Glide and the address is saved under the TX key, which onResume reads back
 * to redraw the image. Grid positions 0 to 4 open HallInfoActivity with a web address built from
 * the stored user id and a status value. Position 5, the avatar and the two rows each open their
 * own activity.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.GwMeCenterAdapter;
import com.garmelix.campusnetwork.application.SysApplication;
import com.garmelix.campusnetwork.bean.HallListInfo;
import com.garmelix.campusnetwork.bean.PhotoBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.activity.EditDataActivity;
import com.garmelix.campusnetwork.ui.activity.HallInfoActivity;
import com.garmelix.campusnetwork.ui.activity.MyJobListActivity;
import com.garmelix.campusnetwork.ui.activity.PersonLSActivity;
import com.garmelix.campusnetwork.ui.activity.PersonalCenterActivity;
import com.garmelix.campusnetwork.utils.GlideCircleTransform;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private View mInflate;
    private ImageView mIv_mefragment_photo;
    private RelativeLayout mRl_mefragment_jz;
    private RelativeLayout mRl_mefragment_swzl;
    private GridView mGw_me_fragment;
    /**
     * Order matters: onItemClick chooses its action by position, so the cells added in initData
     * must stay in the same order as its cases.
     */
    private ArrayList<HallListInfo> mList = new ArrayList<>();
    private String mUserid;
    private String mTx;
    /**
     * mIntent, mUrl and sta are overwritten on each grid tap and are only used inside onItemClick.
     */
    private Intent mIntent;
    private String mUrl;
    private String sta;

    @Override
    protected View initContentView(LayoutInflater inflater) {
        mInflate = View.inflate(getContext(), R.layout.fragment_me, null);
        // The user id is read once here. It feeds both the avatar request and every grid address.
        mUserid = Utils.getString(getContext(), "USERID");
        // Cached avatar address. onResume reads it again from storage, so this first value is
        // replaced there.
        mTx = Utils.getString(getContext(), "TX");
        return mInflate;
    }

    @Override
    protected void initData() {
        // Clearing first keeps a repeated initData from doubling the six cells.
        mList.clear();
        // Indexes 0 to 5 here match cases 0 to 5 in onItemClick.
        mList.add(new HallListInfo("待付款", R.mipmap.icon_dfk));
        mList.add(new HallListInfo("待使用", R.mipmap.icon_dsy));
        mList.add(new HallListInfo("待评价", R.mipmap.icon_dpj));
        mList.add(new HallListInfo("退款/售后", R.mipmap.icon_sh));
        mList.add(new HallListInfo("已完成", R.mipmap.icon_ywc));
        mList.add(new HallListInfo("资料完善", R.mipmap.icon_sz));
        GwMeCenterAdapter gwMeCenterAdapter = new GwMeCenterAdapter(getContext(), mList);
        // Depends on initView having already assigned mGw_me_fragment.
        mGw_me_fragment.setAdapter(gwMeCenterAdapter);
    }

    @Override
    protected void initView() {
        mGw_me_fragment = (GridView) mInflate.findViewById(R.id.gw_me_fragment);
        mRl_mefragment_jz = (RelativeLayout) mInflate.findViewById(R.id.rl_mefragment_jz);
        mRl_mefragment_swzl = (RelativeLayout) mInflate.findViewById(R.id.rl_mefragment_swzl);
        mIv_mefragment_photo = (ImageView) mInflate.findViewById(R.id.iv_mefragment_photo);

        mRl_mefragment_jz.setOnClickListener(this);
        mRl_mefragment_swzl.setOnClickListener(this);
        //大六宫格
        mGw_me_fragment.setOnItemClickListener(this);

        //点击头像
        mIv_mefragment_photo.setOnClickListener(this);
        // The avatar request goes out as soon as the views are bound. Its result arrives later in
        // the callback.
        setPhoto();
    }


    @Override
    public void onClick(View v) {

        // Only the three views registered in initView lead here, and other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_mefragment_photo:
                //点击头像跳转个人资料
                Intent intent2 = new Intent(getContext(), EditDataActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_mefragment_jz:
                //我的求职
                Intent intent = new Intent(getContext(), MyJobListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mefragment_swzl:
                //四维之量
                Intent intent1 = new Intent(getContext(), PersonLSActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {

            case 0:
                //待付款
                sta = "dfk";
                // The address is built by plain concatenation of the user id and sta with no
                // encoding. Only sta changes across cases 0 to 4.
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=supermarket/orderL.aspx?sta=" + sta;
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;

            case 1:
                //待使用
                sta = "jycg";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=supermarket/orderL.aspx?sta=" + sta;
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;

            case 2:
                //待评价
                sta = "jywc";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=supermarket/orderL.aspx?sta=" + sta;
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;

            case 3:
                //退款/售后
                sta = "tkz";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=supermarket/orderL.aspx?sta=" + sta;
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;

            case 4:
                //已完成
                sta = "pjcg";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=supermarket/orderL.aspx?sta=" + sta;
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;

            case 5:
                //个人资料
                Intent intent = new Intent(getContext(), PersonalCenterActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    private void setPhoto() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserid);
        params.put("type", "headimg");
        OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/getuser.aspx", new BaseCallBack<PhotoBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {

            }

            @Override
            protected void onSuccess(Call call, Response response, PhotoBean photoBean) {
                // A null bean or a non-200 code leaves the image as it is and does not update TX.
                if (photoBean != null && photoBean.getCode().equals("200")) {

                    // Glide is driven from the application context here, and the circle transform
                    // crops the image to a round avatar.
                    Glide.with(SysApplication.context)
                            .load(photoBean.getHeadimg()).transform(new GlideCircleTransform(SysApplication.context))
                            .into(mIv_mefragment_photo);
                    // Saving the address lets onResume redraw the avatar from storage without a
                    // new request.
                    Utils.saveString(MeFragment.this.getContext(), "TX", photoBean.getHeadimg());
                }

            }

            @Override
            protected void onEror(Response response, int errorCode, Exception e) {

            }

            @Override
            protected void inProgress(int progress, long total, int id) {

            }
        }, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so the latest saved avatar address is the one drawn.
        mTx = Utils.getString(getContext(), "TX");
        if (mTx != null && !mTx.isEmpty()) {
            // Skips drawing when the image view has not been bound yet.
            if (mIv_mefragment_photo != null) {
                Glide.with(SysApplication.context).load(mTx).transform(new GlideCircleTransform(SysApplication.context)).into(mIv_mefragment_photo);
            }
        }
    }
}
