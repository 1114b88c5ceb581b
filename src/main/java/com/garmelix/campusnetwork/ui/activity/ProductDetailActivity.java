/*
 * Shows one secondary-market listing: it reads the listing id from the launching intent, binds the
 * views, then posts a detail request and fills the fields, an auto-turning image banner and the
 * contact phone from the reply. initData uses both mId and the bound views, so it depends on
 * initContentView and initView having run first. The contact phone is only known after a
 * successful reply, which is why the call icon does nothing until then.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.ProductDetailBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mTb_productdetail;
    private ConvenientBanner mCb_product_detail;
    private TextView mTv_product_detail_current_price;
    private TextView mTv_product_detail_primeprice;
    private TextView mTv_product_detail_detail;
    private TextView mTv_product_detail_time;
    private TextView mTv_product_detail_people;
    private TextView mTv_product_detail_address;
    private TextView mTv_product_detail_name;
    private ImageView mIv_product_detail_tell;
    /**
     * Set only in the success callback; stays null if the request fails or the reply flag is not
     * 1.
     */
    private String mContactPhone;
    /**
     * Banner image URLs; the banner receives this same list object in setbanner.
     */
    ArrayList<String> imags = new ArrayList<>();
    private int mId;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_detail);
        // Falls back to 0 when the extra is missing, so the request is then sent with Id "0".
        mId = getIntent().getIntExtra("DETAILID", 0);
        System.out.println(mId);
    }

    @Override
    protected void initView() {
        mTb_productdetail = ((Toolbar) findViewById(R.id.tb_productdetail));
        mCb_product_detail = ((ConvenientBanner) findViewById(R.id.cb_product_detail));
        mTv_product_detail_current_price = ((TextView) findViewById(R.id.tv_product_detail_current_price));
        mTv_product_detail_primeprice = ((TextView) findViewById(R.id.tv_product_detail_primeprice));
        mTv_product_detail_detail = ((TextView) findViewById(R.id.tv_product_detail_detail));
        mTv_product_detail_time = ((TextView) findViewById(R.id.tv_product_detail_time));
        mTv_product_detail_people = ((TextView) findViewById(R.id.tv_product_detail_people));
        mTv_product_detail_address = ((TextView) findViewById(R.id.tv_product_detail_address));
        mTv_product_detail_name = ((TextView) findViewById(R.id.tv_product_detail_name));
        mIv_product_detail_tell = ((ImageView) findViewById(R.id.iv_product_detail_tell));
        mIv_product_detail_tell.setOnClickListener(this);

    }

    private void setbanner() {

        // Each banner page gets its own holder, which creates the page's ImageView and loads the
        // URL at that position.
        mCb_product_detail.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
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

                    }
                });
        // Auto-advances the banner every 3000 ms.
        mCb_product_detail.startTurning(3000);
    }

    /**
     * createView must run before UpdateUI, because UpdateUI loads into the ImageView that
     * createView stored.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //用代码创建一个ImageView
            imageView = new ImageView(context);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(imageView);
        }
    }

    @Override
    protected void initData() {
        setSupportActionBar(mTb_productdetail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);///是否显示返回箭头
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_productdetail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "SecondaryMarketDetails");
        // The id goes over the wire as text, e.g. 42 becomes "42".
        hashMap.put("Id", mId + "");

        OkHttpManager.getInstance().postRequest("http://www.campusnetwork.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<ProductDetailBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, ProductDetailBean productDetailBean) {
                super.onSuccess(call, response, productDetailBean);
                // A missing body or any flag other than 1 leaves every field at its layout
                // default.
                if (productDetailBean == null || productDetailBean.getFlag() != 1) {
                    return;
                }
                ProductDetailBean.DataEntity data = productDetailBean.getData();
                List<String> attachment = data.getAttachment();

                // Clearing before adding keeps a repeated reply from doubling the images.
                imags.clear();
                imags.addAll(attachment);

                mContactPhone = data.getContactPhone();
                mTv_product_detail_name.setText(data.getName());
                // Prefixes the currency sign, e.g. a price of 12.5 shows as "¥12.5".
                mTv_product_detail_current_price.setText("¥" + data.getCurrentPrice());

                // setFlags replaces the paint's flags, so anti-aliasing is set again alongside the
                // strike-through.
                mTv_product_detail_primeprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线
                mTv_product_detail_primeprice.setText("¥" + data.getPrimaryPrice());

                mTv_product_detail_detail.setText(data.getDescription());

                mTv_product_detail_address.setText("地点:" + data.getAddress());

                mTv_product_detail_time.setText("时间:" + data.getCreateTime());

                mTv_product_detail_people.setText("联系人:" + data.getContactName());

                // The banner is shown and started only when the reply held at least one image;
                // otherwise it is removed from the layout.
                if (imags != null & !imags.isEmpty()) {
                    mCb_product_detail.setVisibility(View.VISIBLE);
                    setbanner();
                } else {
                    mCb_product_detail.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // The user only sees a toast; fields filled by an earlier reply are left
                // unchanged.
                ToastUtil.showToast("网络异常");
            }
        }, hashMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_product_detail_tell:
                try {
                    // Before a reply arrives, or when it has no phone, the tap is ignored.
                    if (mContactPhone != null && !mContactPhone.isEmpty()) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + mContactPhone));

                        startActivity(intent);
                    }

                } catch (Exception e) {

                }
                break;
        }
    }
}
