/*
 * Shows the details of one part-time job whose id comes from the "JOBID" extra, default 0.
 * initData posts PartTimeJobDetails with that id and, on a "200" reply that carries data, fills
 * the ten text views and keeps the contact phone in mContactPhone. Tapping the phone view reads
 * that field and opens the dialer with it, so a tap before the reply arrives, or when the phone is
 * empty, does nothing.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.PartJobListInfo;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class PartJobInfoActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mTb_jobinfo;
    private TextView mTv_jobinfo_zw;
    private TextView mTv_jobinfo_rs;
    private TextView mTv_jobinfo_fbsj;
    private TextView mTv_jobinfo_gzsj;
    private TextView mTv_jobinfo_xzbz;
    private TextView mTv_jobinfo_zwms;
    private TextView mTv_jobinfo_xb;
    private TextView mTv_jobinfo_gzdd;
    private TextView mTv_jobinfo_lxr;
    private TextView mTv_jobinfo_lxfs;
    /**
     * Set only from a successful detail reply; it stays null until then and is read by onClick.
     */
    private String mContactPhone;
    private int mJobid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_part_job_info);
        mJobid = getIntent().getIntExtra("JOBID", 0);
    }

    @Override
    protected void initView() {
        mTb_jobinfo = (Toolbar) findViewById(R.id.tb_jobinfo);
        // The toolbar is installed in initView right after it is found, so the back arrow, which
        // just finishes the activity, works before the details load.
        setSupportActionBar(mTb_jobinfo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_jobinfo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_jobinfo_zw = (TextView) findViewById(R.id.tv_jobinfo_zw);
        mTv_jobinfo_rs = (TextView) findViewById(R.id.tv_jobinfo_rs);
        mTv_jobinfo_fbsj = (TextView) findViewById(R.id.tv_jobinfo_fbsj);
        mTv_jobinfo_gzsj = (TextView) findViewById(R.id.tv_jobinfo_gzsj);
        mTv_jobinfo_xzbz = (TextView) findViewById(R.id.tv_jobinfo_xzbz);
        mTv_jobinfo_zwms = (TextView) findViewById(R.id.tv_jobinfo_zwms);
        mTv_jobinfo_xb = (TextView) findViewById(R.id.tv_jobinfo_xb);
        mTv_jobinfo_gzdd = (TextView) findViewById(R.id.tv_jobinfo_gzdd);
        mTv_jobinfo_lxr = (TextView) findViewById(R.id.tv_jobinfo_lxr);
        mTv_jobinfo_lxfs = (TextView) findViewById(R.id.tv_jobinfo_lxfs);
        // Only the contact-phone view is clickable, and this activity handles its click in
        // onClick.
        mTv_jobinfo_lxfs.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("method", "PartTimeJobDetails");
        // The id from the intent, sent as a string; with no JOBID extra this is "0".
        hashMap.put("Id", ""+mJobid);
        OkHttpManager okHttpManager = OkHttpManager.getInstance();
        // FileCallBack is built with this activity, and each override calls its base method before
        // doing its own work.
        okHttpManager.postRequest("http://api.example/WebAPP/InteractManage.ashx", new FileCallBack<PartJobListInfo>(this) {
            @Override
            protected void onSuccess(Call call, Response response, PartJobListInfo partJobListInfo) {
                super.onSuccess(call, response, partJobListInfo);
                String code1 = partJobListInfo.getCode();
                // Any code other than "200", or a null data object, leaves the views untouched.
                if (code1.equals("200")) {
                    PartJobListInfo.DataEntity data = partJobListInfo.getData();
                    if (data!=null) {
                        String title = data.getTitle();
                        int account = data.getAccount();
                        String createTime = data.getCreateTime();
                        String price = data.getPrice();
                        String workingTime = data.getWorkingTime();
                        String description = data.getDescription();
                        String sex = data.getSex();
                        String address = data.getAddress();
                        String contactName = data.getContactName();
                        mContactPhone = data.getContactPhone();
                        mTv_jobinfo_zw.setText(title);
                        // Only the count and the publish date get a label prefix; an account of 3
                        // shows as "人数:3", and the other fields are shown as received.
                        mTv_jobinfo_rs.setText("人数:" + account);
                        mTv_jobinfo_fbsj.setText("发布日期:" + createTime);
                        mTv_jobinfo_gzsj.setText(workingTime);
                        mTv_jobinfo_xzbz.setText(price);
                        mTv_jobinfo_zwms.setText(description);
                        mTv_jobinfo_xb.setText(sex);
                        mTv_jobinfo_gzdd.setText(address);
                        mTv_jobinfo_lxr.setText(contactName);
                        mTv_jobinfo_lxfs.setText(mContactPhone);

                    }
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                // The toast follows the base onFailure.
                ToastUtil.showToast("网络异常");
            }
        }, hashMap);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_jobinfo_lxfs:
                //打电话
                if (mContactPhone != null && !mContactPhone.isEmpty()) {

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; a phone of "123" becomes the URI "tel:123".
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContactPhone));
                    startActivity(intent);
                }
                break;
        }
    }
}
