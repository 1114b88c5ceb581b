/*
 * Lets a logged-in user publish a part-time job. initContentView loads the layout and reads the
 * stored user id, and initView binds the form and keeps the gender field in step with the radio
 * group. initData turns the toolbar arrow into a close button. Pressing the enter view calls
 * sendPost, which checks the eight text fields in form order and builds one JSON object from them
 * plus gender and user id. It then posts the object with method PartTimeJobAdd through
 * OkHttpManager. A reply whose code is "200" shows the server message and closes the screen, and
 * other replies and network failures show toasts.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.SaveJobBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
发布兼职
 */

public class StartPartJobActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt_startjob_zwmc;
    private EditText mEt_startjob_zwms;
    private EditText mEt_startjob_gzsj;
    private EditText mEt_startjob_rs;
    private EditText mEt_startjob_xzbz;
    private EditText mEt_startjob_gzdd;
    private EditText mEt_startjob_lxr;
    private EditText mEt_startjob_lxfs;
    private RadioGroup mRg_startjob_xb;
    private RadioButton mRb_startjob_nan;
    private RadioButton mRb_startjob_nv;
    private RadioButton mRb_startjob_bx;
    private TextView mTv_startjob_enter;
    private Toolbar mTb_startjob;
    /**
     * Written only by the radio group listener; if no button has been checked it keeps its initial
     * value and is still sent as Sex.
     */
    private String gender = "";
    /**
     * Read once in initContentView from stored preferences under key USERID, then sent as UserId
     * in each post.
     */
    private String mUserid;
    /**
     * Request parameters for the post; a new map is built on each valid send inside the try block
     * in sendPost.
     */
    private HashMap<String, String> mHashMap;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_part_job);
        // 通过工具类，获取用户id
        mUserid = Utils.getString(StartPartJobActivity.this, "USERID");
    }

    @Override
    protected void initView() {
        mTb_startjob = (Toolbar) findViewById(R.id.tb_startjob);
        mEt_startjob_zwmc = (EditText) findViewById(R.id.et_startjob_zwmc);
        mEt_startjob_zwms = (EditText) findViewById(R.id.et_startjob_zwms);
        mEt_startjob_gzsj = (EditText) findViewById(R.id.et_startjob_gzsj);
        mEt_startjob_rs = (EditText) findViewById(R.id.et_startjob_rs);
        mEt_startjob_xzbz = (EditText) findViewById(R.id.et_startjob_xzbz);
        mEt_startjob_gzdd = (EditText) findViewById(R.id.et_startjob_gzdd);
        mEt_startjob_lxr = (EditText) findViewById(R.id.et_startjob_lxr);
        mEt_startjob_lxfs = (EditText) findViewById(R.id.et_startjob_lxfs);
        mRg_startjob_xb = (RadioGroup) findViewById(R.id.rg_startjob_xb);
        mRb_startjob_nan = (RadioButton) findViewById(R.id.rb_startjob_nan);
        mRb_startjob_nv = (RadioButton) findViewById(R.id.rb_startjob_nv);
        mRb_startjob_bx = (RadioButton) findViewById(R.id.rb_startjob_bx);
        mTv_startjob_enter = (TextView) findViewById(R.id.tv_startjob_enter);

        mTv_startjob_enter.setOnClickListener(this);
        // Maps the checked button id to the gender text; an id matching none of the three buttons
        // leaves gender unchanged.
        mRg_startjob_xb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mRb_startjob_nan.getId() == checkedId) {
                    gender = "男";
                } else if (mRb_startjob_nv.getId() == checkedId) {
                    gender = "女";
                } else if (mRb_startjob_bx.getId() == checkedId) {
                    gender = "不限";
                }
            }
        });
    }

    @Override
    protected void initData() {
        setSupportActionBar(mTb_startjob);
        // setSupportActionBar must run first so getSupportActionBar returns this toolbar; the
        // title is hidden so the bar shows just the back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_startjob.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Each field is trimmed, so input of only spaces counts as empty. The checks run in form order
     * and only the first empty field is reported. For example, with zwmc and zwms filled but gzsj
     * blank, the toast asks for the work time and no request is sent.
     */
    private void sendPost() {
        String zwmc = mEt_startjob_zwmc.getText().toString().trim();
        String zwms = mEt_startjob_zwms.getText().toString().trim();
        String gzsj = mEt_startjob_gzsj.getText().toString().trim();
        String rs = mEt_startjob_rs.getText().toString().trim();
        String xzbz = mEt_startjob_xzbz.getText().toString().trim();
        String gzdd = mEt_startjob_gzdd.getText().toString().trim();
        String lxr = mEt_startjob_lxr.getText().toString().trim();
        String lxfs = mEt_startjob_lxfs.getText().toString().trim();

        if (!zwmc.isEmpty()) {
            if (!zwms.isEmpty()) {
                if (!gzsj.isEmpty()) {
                    if (!rs.isEmpty()) {
                        if (!xzbz.isEmpty()) {
                            if (!gzdd.isEmpty()) {
                                if (!lxr.isEmpty()) {
                                    if (!lxfs.isEmpty()) {
                                        // Server keys differ from the field order: rs goes in
                                        // Account and xzbz in Price. CompanyName and Remark are
                                        // sent as empty strings.
                                        JSONObject jsonObject=new JSONObject();
                                        try {
                                            jsonObject.put("Title",zwmc);
                                            jsonObject.put("CompanyName","");
                                            jsonObject.put("Price",xzbz);
                                            jsonObject.put("Account",rs);
                                            jsonObject.put("Sex",gender);
                                            jsonObject.put("WorkingTime",gzsj);
                                            jsonObject.put("ContactName",lxr);
                                            jsonObject.put("ContactPhone",lxfs);
                                            jsonObject.put("UserId",mUserid);
                                            jsonObject.put("Remark","");
                                            jsonObject.put("Description",zwms);
                                            jsonObject.put("Address",gzdd);
                                            // The map is built only after every put succeeded.
                                            // jsonStr carries the whole object as one string next
                                            // to the method name.
                                            mHashMap=new HashMap<String, String>();
                                            mHashMap.put("method","PartTimeJobAdd");
                                            mHashMap.put("jsonStr",jsonObject.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // FileCallBack is typed with SaveJobBean, so onSuccess
                                        // receives the reply already converted to that bean.
                                        OkHttpManager.getInstance().postRequest("http://www.jobboard.example/WebAPP/InteractManage.ashx", new FileCallBack<SaveJobBean>(StartPartJobActivity.this) {
                                            @Override
                                            protected void onSuccess(Call call, Response response, SaveJobBean saveJobBean) {
                                                super.onSuccess(call, response, saveJobBean);
                                                System.out.println(saveJobBean);
                                                // A null bean gives no toast and keeps the screen
                                                // open. The code is compared as the string "200", so
                                                // only an exact match shows the server message and
                                                // finishes the activity.
                                                if(saveJobBean!=null){
                                                    if(saveJobBean.getCode().equals("200")){
                                                        ToastUtil.showToast(saveJobBean.getMessage());
                                                        finish();
                                                    }else{
                                                        // Any other code gets one fixed toast, and the form
                                                        // stays filled so the user can edit it and press
                                                        // publish again.
                                                        ToastUtil.showToast("输入内容不符合条件");
                                                    }
                                                }
                                            }

                                            @Override
                                            protected void onFailure(Request request, Exception e) {
                                                super.onFailure(request, e);
                                                // Request failures get one generic toast; the
                                                // entered values remain in the form for another
                                                // attempt.
                                                ToastUtil.showToast("网络异常");
                                            }
                                        },mHashMap);

                                    } else {
                                        ToastUtil.showToast("请输入联系方式");
                                    }
                                } else {
                                    ToastUtil.showToast("请输入联系人");
                                }
                            } else {
                                ToastUtil.showToast("请输入工作地点");
                            }
                        } else {
                            ToastUtil.showToast("请输入薪资标准");
                        }
                    } else {
                        ToastUtil.showToast("请输入人数");
                    }
                } else {
                    ToastUtil.showToast("请输入工作时间");
                }
            } else {
                ToastUtil.showToast("请输入职位描述");
            }
        } else {
            ToastUtil.showToast("请输入职位名称");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the enter view is registered with this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.tv_startjob_enter://点击发布
                sendPost();
                break;
        }
    }
}
