/*
 * Edits one field of the signed-in user's profile, picked by the integer FLAG extra (1 password, 2
 * sex, 3 phone, 4 dormitory, 5 ID card, 6 nickname), starting from the VALUE extra.
 * initContentView reads the extras and the stored user id, and initView sets the title and input
 * control for that flag. onClick validates the input and calls sendPost, which posts the user id
 * plus one named field to the update endpoint. When the server replies with code "200", the
 * activity hands FLAG and the new value back to its caller under result code RESULT and finishes.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.UpPhotoBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SaveDataActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Result code passed to setResult after a successful update; the caller must check for this
     * value, not RESULT_OK, to pick up the edited field.
     */
    private static final int RESULT = 100;
    private Toolbar mTb_savedata;
    private EditText mEt_savedata;
    /**
     * Selects the field being edited; it is 0 when the FLAG extra is absent, and then no title is
     * set and the save button sends nothing.
     */
    private int mFlag;
    private String mValue;//传过来的修改内容
    private TextView mTv_tb_savedata;
    private TextView mTv_savedata_save;
    private RadioGroup mRg_save_data;
    private RadioButton mRb_save_nan;
    private RadioButton mRb_save_nv;
    /**
     * Sex value for flag 2. It stays null until the passed value matches one of the two options or
     * the user checks a radio button, and save does nothing while it is null or empty.
     */
    private String sex;
    private String mUserid;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_save_data);
        // Read through Utils.getString under the key USERID and sent as the userid parameter with
        // every update.
        mUserid = Utils.getString(this, "USERID");
        Intent intent = getIntent();
        mFlag = intent.getIntExtra("FLAG", 0);
        mValue = intent.getStringExtra("VALUE");
    }

    @Override
    protected void initView() {
        mTb_savedata = (Toolbar) findViewById(R.id.tb_savedata);
        mEt_savedata = (EditText) findViewById(R.id.et_savedata);
        mTv_tb_savedata = (TextView) findViewById(R.id.tv_tb_savedata);
        mTv_savedata_save = (TextView) findViewById(R.id.tv_savedata_save);
        mRg_save_data = (RadioGroup) findViewById(R.id.rg_save_data);
        mRb_save_nan = (RadioButton) findViewById(R.id.rb_save_nan);
        mRb_save_nv = (RadioButton) findViewById(R.id.rb_save_nv);
        mTv_savedata_save.setOnClickListener(this);

        // Each flag sets the toolbar title and pre-fills the editor with the current value; only
        // flag 2 swaps the text field for the radio group.
        if (mFlag == 1) {
            mTv_tb_savedata.setText("修改密码");
            mEt_savedata.setText(mValue);
        } else if (mFlag == 2) {
            mTv_tb_savedata.setText("修改性别");
            mEt_savedata.setText(mValue);
            // Pre-checks the radio button that matches the current value; any other value leaves
            // both buttons unchecked and sex null.
            if (mValue.equals("男")) {
                sex = "男";
                mRb_save_nan.setChecked(true);
            } else if (mValue.equals("女")) {
                sex = "女";
                mRb_save_nv.setChecked(true);
            }
            mRg_save_data.setVisibility(View.VISIBLE);
            mEt_savedata.setVisibility(View.GONE);
            // Keeps sex in step with the checked button, so onClick can post it without reading
            // the group.
            mRg_save_data.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (R.id.rb_save_nan == checkedId) {
                        sex = "男";
                    } else if (R.id.rb_save_nv == checkedId) {
                        sex = "女";
                    }
                }
            });

        } else if (mFlag == 3) {
            mTv_tb_savedata.setText("修改手机号");
            mEt_savedata.setText(mValue);
        } else if (mFlag == 4) {
            mTv_tb_savedata.setText("修改宿舍号");
            mEt_savedata.setText(mValue);
        } else if (mFlag == 5) {
            mTv_tb_savedata.setText("修改身份证号");
            mEt_savedata.setText(mValue);
        } else if (mFlag == 6) {
            mTv_tb_savedata.setText("修改昵称");
            mEt_savedata.setText(mValue);
        }
        // Moves the cursor to the end of the pre-filled text, e.g. after the 11th character for an
        // 11-digit phone number; skipped when no value was passed.
        if (mValue !=null && !mValue.isEmpty()){
            mEt_savedata.setSelection(mValue.length());
        }
    }

    @Override
    protected void initData() {
        // The toolbar serves as action bar only for its up arrow, which finishes without a result;
        // the title is hidden because tv_tb_savedata shows it instead.
        setSupportActionBar(mTb_savedata);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_savedata.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read once before branching, so every text flag validates the same snapshot; flag 2
        // ignores it and posts sex instead.
        String data = mEt_savedata.getText().toString();
        switch (v.getId()) {
            case R.id.tv_savedata_save:
                switch (mFlag) {
                    case 1://密码
                        if (data != null && !data.isEmpty()) {
                            sendPost("pwd", data);
                        } else {
                            ToastUtil.showToast("修改内容不可为空");
                        }
                        break;
                    case 2://性别
                        if (sex != null && !sex.isEmpty()) {
                            sendPost("sex", sex);
                        }
                        break;
                    case 3://手机号
                        if (data != null && !data.isEmpty()) {
                            // A phone number must also pass isMobileNO before posting; the other
                            // text fields are only checked for being non-empty.
                            if (isMobileNO(data)) {
                                sendPost("phone", data);
                            } else {
                                ToastUtil.showToast("手机号码格式不正确");
                            }
                        } else {
                            ToastUtil.showToast("修改内容不可为空");
                        }
                        break;
                    case 4://宿舍号
                        if (data != null && !data.isEmpty()) {
                            sendPost("house", data);
                        } else {
                            ToastUtil.showToast("修改内容不可为空");
                        }
                        break;
                    case 5://身份证
                        if (data != null && !data.isEmpty()) {
                            sendPost("idcard", data);
                        } else {
                            ToastUtil.showToast("修改内容不可为空");
                        }
                        break;
                    case 6://昵称
                        if (data != null && !data.isEmpty()) {
                            sendPost("nickname", data);
                        } else {
                            ToastUtil.showToast("修改内容不可为空");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Posts a form of two entries, userid plus the single field named by value, e.g.
     * phone=13812345678, and parses the reply as UpPhotoBean, whose code field signals success.
     */
    private void sendPost(String value, String data) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", mUserid);
        hashMap.put(value, data);
        OkHttpManager.getInstance().postRequest("http://www.campus-server.example/WebAPP/updateuser.aspx", new BaseCallBack<UpPhotoBean>() {
            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onFailure(Request request, Exception e) {
                ToastUtil.showToast("网络连接失败");
            }

            @Override
            protected void onSuccess(Call call, Response response, UpPhotoBean upPhotoBean) {

                // A null body does nothing. Only the string code "200" counts as success; any
                // other code shows a failure toast and keeps the screen open.
                if (upPhotoBean != null) {
                    if (upPhotoBean.getCode().equals("200")) {
                        Intent intent = new Intent();
                        // For flag 2 the returned VALUE is sex; otherwise it is the data argument
                        // that was posted, so the caller receives exactly what was sent.
                        if (mFlag == 2) {
                            intent.putExtra("FLAG", mFlag);
                            intent.putExtra("VALUE", sex);
                            setResult(RESULT, intent);
                            finish();
                        } else {
                            intent.putExtra("FLAG", mFlag);
                            intent.putExtra("VALUE", data);
                            setResult(RESULT, intent);
                            finish();
                        }

                    } else {
                        ToastUtil.showToast("修改失败");
                    }
                }

            }

            // onEror, like onFailure, only shows a toast and leaves the screen open, so save can
            // be pressed again.
            @Override
            protected void onEror(Response response, int errorCode, Exception e) {
                ToastUtil.showToast("修改失败");
            }

            @Override
            protected void inProgress(int progress, long total, int id) {

            }
        }, hashMap);
    }


    /**
     * 验证输入的是否是正确的手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // Matches 11 digits: a leading 1, a second digit from 3, 4, 5, 7 or 8, then nine more.
        // String.matches needs the whole input to fit, so 13812345678 passes, while 12812345678 or
        // any 12-digit number fails.
        String telRegex = "[1][34578]\\d{9}";
        // Null or empty input is rejected before matching.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }


}
