/*
 * Native business-hall screen. It shows a six-item service grid, a rotating banner fetched from
 * the server, and two dialogs. Taps open HallInfoActivity with a web address or start a phone or
 * QQ intent. initContentView inflates the layout and reads the stored user id, school id, QQ
 * number and phone. initView then binds the grid, banner and service row and requests banner data,
 * and initData fills the grid. Most targets are a home.aspx URL whose lnk parameter names the
 * page. lnk, mUrl and mIntent are scratch fields that every click handler overwrites.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.BusinessHallAdapter;
import com.garmelix.campusnetwork.bean.HallListInfo;
import com.garmelix.campusnetwork.bean.PictureBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.activity.HallInfoActivity;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class BusinessHallNativeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View mView;
    /**
     * Grid items in display order. initData clears the list first, so creating the view again does
     * not duplicate entries.
     */
    private ArrayList<HallListInfo> mList = new ArrayList<>();
    private GridView mGw_fragment_native_hall;
    private String mUserid;
    private String lnk;
    private String mUrl;
    private Intent mIntent;
    private ConvenientBanner mCb_fragment_native_hall;
    private String mSchid;
    private RelativeLayout mRl_hall_service;
    private String mQq;
    private String mPhone;


    @Override
    protected View initContentView(LayoutInflater inflater) {
        mView = View.inflate(getContext(), R.layout.fragment_native_hall, null);
        // These values are read here, before initView runs, because getPic builds its request from
        // mSchid and mUserid.
        mUserid = Utils.getString(getContext(), "USERID");
        mSchid = Utils.getString(getContext(), "SCHOOLID");
        mQq = Utils.getString(getContext(), "QQ");
        mPhone = Utils.getString(getContext(), "PHONE");
        return mView;
    }

    @Override
    protected void initData() {
        mList.clear();
        mList.add(new HallListInfo("充值缴费", R.mipmap.icon_hall_pay));
        mList.add(new HallListInfo("自助服务", R.mipmap.icon_hall_self_service));
        mList.add(new HallListInfo("业务办理", R.mipmap.icon_hall_bussiness));
        mList.add(new HallListInfo("我的优惠", R.mipmap.icon_hall_myfavorable));
        mList.add(new HallListInfo("套餐升级", R.mipmap.icon_hall_upgrade));
        mList.add(new HallListInfo("我的订单", R.mipmap.icon_hall_myorder));
        // An item's index in mList is the position onItemClick receives. Index 3 has no case
        // there, so tapping it does nothing.
        BusinessHallAdapter businessHallAdapter = new BusinessHallAdapter(getContext(), mList);
        mGw_fragment_native_hall.setAdapter(businessHallAdapter);
        // onSuccess also clears imags before refilling it, so the banner never mixes URLs from two
        // responses.
        imags.clear();
    }

    @Override
    protected void initView() {
        // The grid lookup must come before initData, which sets the grid's adapter.
        mGw_fragment_native_hall = ((GridView) mView.findViewById(R.id.gw_fragment_native_hall));
        mCb_fragment_native_hall = ((ConvenientBanner) mView.findViewById(R.id.cb_fragment_native_hall));
        mRl_hall_service = ((RelativeLayout) mView.findViewById(R.id.rl_hall_service));
        mGw_fragment_native_hall.setOnItemClickListener(this);
        mRl_hall_service.setOnClickListener(this);
        // Called only after the lookups, because the response handler uses
        // mCb_fragment_native_hall.
        getPic();
    }

    /**
     * Requests banner data for the stored school and user with type=sy. On success it gathers
     * every image URL into imags, gives them to the banner with a click handler and an indicator,
     * and starts auto-turning. A failure only shows a network-error toast, and a null bean or an
     * error callback changes nothing.
     */
    private void getPic() {
        //获取轮播图片
        OkHttpManager.getInstance().getRequest("http://www.campusnet.example/WebAPP/adv.aspx?schoolid=" + mSchid + "&userid=" + mUserid + "&type=sy", new BaseCallBack<PictureBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                ToastUtil.showToast("网络异常");
            }

            @Override
            protected void onSuccess(Call call, Response response, PictureBean pictureBean) {
                if (pictureBean != null) {
                    imags.clear();
                    // imgArr is final so the banner click handler can map a position back to its
                    // link. Positions line up because imags is filled in the same order.
                    final List<PictureBean.ImgArrEntity> imgArr = pictureBean.getImgArr();
                    for (PictureBean.ImgArrEntity list : imgArr) {
                        String imgurl = list.getImgurl();
                        imags.add(imgurl);
                    }
                    mCb_fragment_native_hall.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, imags)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    String lnk = imgArr.get(position).getLnk();
                                    Intent intent = new Intent(getContext(), HallInfoActivity.class);
                                    // The user id is appended straight onto the link from the
                                    // server, with no separator added.
                                    intent.putExtra("HALLURL", lnk + mUserid);
                                    startActivity(intent);
                                }
                            }).setPageIndicator(new int[]{R.mipmap.banner_qh, R.mipmap.banner_qh1})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                    // The banner advances one page every 3000 ms.
                    mCb_fragment_native_hall.startTurning(3000);
                }
            }

            @Override
            protected void onEror(Response response, int errorCode, Exception e) {

            }

            @Override
            protected void inProgress(int progress, long total, int id) {
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                lnk = "recharge";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=" + lnk + ".aspx";
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;
            case 1:
                // Position 1 opens a dialog with three more links instead of a page.
                showdialog();
                break;
            case 2:
                lnk = "business";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=" + lnk + ".aspx";
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;
            case 4:
                lnk = "upage";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=" + lnk + ".aspx";
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;
            case 5:
                lnk = "myorder";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=" + lnk + ".aspx";
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                break;
        }
    }

    //自助服务dialog
    private void showdialog() {
        // Self-service dialog with three entries. Each builds the same home.aspx URL with its own
        // lnk value (feedbacklist, selorder, update), opens HallInfoActivity and dismisses the
        // dialog.
        View localView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hall, null);// 窗口布局
        TextView tv_question_fk = (TextView) localView.findViewById(R.id.tv_question_fk);
        TextView tv_bill_query = (TextView) localView.findViewById(R.id.tv_bill_query);
        TextView tv_hall_write_zl = (TextView) localView.findViewById(R.id.tv_hall_write_zl);
        final Dialog dialog = new Dialog(getContext(), R.style.custom_dialog);
        dialog.setContentView(localView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        tv_question_fk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click overwrites the shared lnk, mUrl and mIntent, so they hold only the
                // latest choice.
                lnk = "feedbacklist";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=" + lnk + ".aspx";
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                dialog.dismiss();
            }
        });
        tv_bill_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnk = "selorder";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=" + lnk + ".aspx";
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                dialog.dismiss();
            }
        });
        tv_hall_write_zl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnk = "update";
                mUrl = "http://www.campusnet.example/wap/home.aspx?userid=" + mUserid + "&lnk=" + lnk + ".aspx";
                mIntent = new Intent(getContext(), HallInfoActivity.class);
                mIntent.putExtra("HALLURL", mUrl);
                startActivity(mIntent);
                dialog.dismiss();
            }
        });
    }


    /**
     * Banner image URLs in the server's imgArr order; filled in onSuccess and passed to setPages.
     */
    ArrayList<String> imags = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Only the service row is registered with this listener, in initView.
        switch (v.getId()) {
            case R.id.rl_hall_service:
                showServiceDialog();
                break;
        }
    }

    //咨询服务dialog
    private void showServiceDialog() {
        // Contact dialog: one image dials mPhone and the other opens a QQ chat with mQq. Each
        // dismisses the dialog only after its intent starts.
        View localView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hall_service, null);// 窗口布局
        ImageView tv_service_tell = (ImageView) localView.findViewById(R.id.tv_service_tell);
        ImageView tv_service_qq = (ImageView) localView.findViewById(R.id.tv_service_qq);
        final Dialog dialog = new Dialog(getContext(), R.style.custom_dialog);
        dialog.setContentView(localView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        tv_service_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. If no app handles it, startActivity throws and the toast is shown,
                    // leaving the dialog open.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone));
                    startActivity(intent);
                    dialog.dismiss();
                } catch (Exception ex) {
                    ToastUtil.showToast("无法拨打电话");
                }
            }
        });
        tv_service_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The mqqwpa scheme is handled by the QQ app. Without QQ, startActivity throws
                    // and the catch asks the user to install it.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + mQq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    dialog.dismiss();
                } catch (Exception ex) {
                    ToastUtil.showToast("请先安装QQ");
                }

            }
        });
    }


    /**
     * Holder for one banner page: createView makes the ImageView for the page, and UpdateUI loads
     * that page's URL into it with Glide.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the view's bounds, ignoring aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(imageView);
        }
    }


}
