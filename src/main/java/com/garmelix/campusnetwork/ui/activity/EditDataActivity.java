/*
 * Shows the signed-in user's profile and sends each editable row to an editor screen or a picker.
 * The stored user id and avatar are read first, the avatar is loaded with Glide, and initData
 * fetches the profile from the server to fill the text views. Tapping a row starts
 * HeadPhotoActivity or SaveDataActivity with an integer FLAG and the value now shown;
 * onActivityResult reads the same FLAG back to decide which view gets the new text. The
 * dormitory-building row works differently: it fetches a building list, fills two parallel lists,
 * shows a picker and posts the chosen id. mUserid is read once and is used by all three server
 * requests.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.application.SysApplication;
import com.garmelix.campusnetwork.bean.DorInfoBean;
import com.garmelix.campusnetwork.bean.PersonalInfoBean;
import com.garmelix.campusnetwork.bean.UpPhotoBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 修改个人资料界面
 */
public class EditDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every startActivityForResult here uses this one request code, so onActivityResult tells the
     * cases apart only by resultCode and, for field edits, the FLAG extra.
     */
    private static final int REQUEST = 1;
    /**
     * onActivityResult treats this result code as a new avatar, with a file path in the "TX"
     * extra; 100 is the only other result code it handles.
     */
    private static final int RESULT = 2;
    private String mUserid;
    //ToolBar
    private Toolbar mTb_editdata;
    //修改资料
    private RelativeLayout mRl_editdata_dortower;
    private RelativeLayout mRl_editdata_photo;
    private RelativeLayout mRl_editdata_nickname;
    private RelativeLayout mRl_editdata_pwd;
    private RelativeLayout mRl_editdata_sex;
    private RelativeLayout mRl_editdata_dorno;
    private RelativeLayout mRl_editdata_telephone;
    private RelativeLayout mRl_editdata_idcard;
    //显示资料
    private ImageView mIv_editdata_photo;
    private TextView mTv_editdata_account;
    private TextView mTv_editdata_name;
    private TextView mTv_editdata_nickname;
    private TextView mTv_editdata_idcard;
    private TextView mTv_editdata_dortower;
    private TextView mTv_editdata_pwd;
    private TextView mTv_editdata_sex;
    private TextView mTv_editdata_telephone;
    private TextView mTv_editdata_dorno;
    /**
     * Avatar source read from stored preferences under "TX" and passed to Glide unchanged in
     * initView.
     */
    private String mTx;
    /**
     * Reused by every branch of onClick, so it only ever holds the most recently built intent.
     */
    private Intent mIntent;
    /**
     * doridList and dornameList are parallel: getDorInfo adds to both in the same loop, so index i
     * in each refers to the same building and the picker's index can map a shown name back to its
     * id.
     */
    private ArrayList<String> doridList = new ArrayList<>();
    private ArrayList<String> dornameList = new ArrayList<>();
    private ImageView mIv_editdata_idcard_next;
    /**
     * App Indexing API client.
     */
    private GoogleApiClient mClient;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_data);
        // Both values are read before any view exists; the profile URL, the building URL and the
        // update POST all use mUserid.
        mUserid = Utils.getString(this, "USERID");
        mTx = Utils.getString(this, "TX");
    }

    @Override
    protected void initView() {
        mTb_editdata = (Toolbar) findViewById(R.id.tb_editdata);
        mIv_editdata_photo = (ImageView) findViewById(R.id.iv_editdata_photo);
        mTv_editdata_account = (TextView) findViewById(R.id.tv_editdata_account);
        mTv_editdata_name = (TextView) findViewById(R.id.tv_editdata_name);
        mTv_editdata_nickname = (TextView) findViewById(R.id.tv_editdata_nickname);
        mTv_editdata_idcard = (TextView) findViewById(R.id.tv_editdata_idcard);
        mTv_editdata_dortower = (TextView) findViewById(R.id.tv_editdata_dortower);
        mTv_editdata_pwd = (TextView) findViewById(R.id.tv_editdata_pwd);
        mTv_editdata_sex = (TextView) findViewById(R.id.tv_editdata_sex);
        mTv_editdata_telephone = (TextView) findViewById(R.id.tv_editdata_telephone);
        mTv_editdata_dorno = (TextView) findViewById(R.id.tv_editdata_dorno);
        mRl_editdata_dortower = (RelativeLayout) findViewById(R.id.rl_editdata_dortower);
        mRl_editdata_photo = (RelativeLayout) findViewById(R.id.rl_editdata_photo);
        mRl_editdata_nickname = (RelativeLayout) findViewById(R.id.rl_editdata_nickname);
        mRl_editdata_pwd = (RelativeLayout) findViewById(R.id.rl_editdata_pwd);
        mRl_editdata_sex = (RelativeLayout) findViewById(R.id.rl_editdata_sex);
        mRl_editdata_dorno = (RelativeLayout) findViewById(R.id.rl_editdata_dorno);
        mRl_editdata_telephone = (RelativeLayout) findViewById(R.id.rl_editdata_telephone);
        mRl_editdata_idcard = (RelativeLayout) findViewById(R.id.rl_editdata_idcard);
        mIv_editdata_idcard_next = (ImageView) findViewById(R.id.iv_editdata_idcard_next);

        mRl_editdata_dortower.setOnClickListener(this);
        mRl_editdata_photo.setOnClickListener(this);
        mRl_editdata_pwd.setOnClickListener(this);
        mRl_editdata_sex.setOnClickListener(this);
        mRl_editdata_dorno.setOnClickListener(this);
        mRl_editdata_telephone.setOnClickListener(this);
        mRl_editdata_idcard.setOnClickListener(this);
        mRl_editdata_nickname.setOnClickListener(this);
        //显示头像
        Glide.with(SysApplication.context)
                .load(mTx)
                .into(mIv_editdata_photo);
    }

    @Override
    protected void initData() {
        // Relies on initView having run already, because the toolbar set here and the text views
        // filled by getPersonalData are looked up there.
        setSupportActionBar(mTb_editdata);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_editdata.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow only closes this screen; nothing is sent to the server here.
                finish();
            }
        });
        getPersonalData();
    }

    /**
     * 获取个人资料
     */
    private void getPersonalData() {
        String url = "http://www.campus-portal.example/webapp/getuserinfo.aspx?userid="
                + mUserid;
        // A null parsed bean is ignored silently, a code other than "200" shows a "try again
        // later" toast, and a transport failure shows a network-error toast.
        OkHttpManager.getInstance().getRequest(url, new FileCallBack<PersonalInfoBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, PersonalInfoBean personalInfoBean) {
                super.onSuccess(call, response, personalInfoBean);
                if (personalInfoBean != null) {
                    if (personalInfoBean.getCode().equals("200")) {
                        //账号
                        mTv_editdata_account.setText(personalInfoBean.getAccount());
                        //名字
                        mTv_editdata_name.setText(personalInfoBean.getUsername());
                        //昵称
                        mTv_editdata_nickname.setText(personalInfoBean.getNickname());
                        //证件
                        mTv_editdata_idcard.setText(personalInfoBean.getIdcard());
                        //楼号
                        mTv_editdata_dortower.setText(personalInfoBean.getDocname());
                        //密码
                        mTv_editdata_pwd.setText(personalInfoBean.getPwd());
                        //性别
                        mTv_editdata_sex.setText(personalInfoBean.getSex());
                        //电话
                        mTv_editdata_telephone.setText(personalInfoBean.getPhone());
                        //宿舍号
                        mTv_editdata_dorno.setText(personalInfoBean.getHouse());
                        //证件号
                        if (personalInfoBean.getIdcard() != null && !personalInfoBean.getIdcard().isEmpty()) {
                            // The arrow beside the ID number is hidden once a value exists, which
                            // matches onClick only opening the ID editor when the field is empty;
                            // an empty ID keeps the arrow visible and the row editable.
                            mIv_editdata_idcard_next.setVisibility(View.GONE);
                        } else {
                            mIv_editdata_idcard_next.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showToast("数据情求失败,请稍后再试");
                    }
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ToastUtil.showToast("网络连接异常");
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each text row starts SaveDataActivity with FLAG naming the field (1 password, 2 sex, 3
        // telephone, 4 door number, 5 ID number, 6 nickname) and VALUE set to the text currently
        // shown, so the editor can start from it.
        switch (v.getId()) {
            case R.id.rl_editdata_photo://头像
                mIntent = new Intent(this, HeadPhotoActivity.class);
                startActivityForResult(mIntent, REQUEST);
                break;
            case R.id.rl_editdata_nickname://昵称
                String nickname = mTv_editdata_nickname.getText().toString();
                mIntent = new Intent(this, SaveDataActivity.class);
                mIntent.putExtra("FLAG", 6);
                mIntent.putExtra("VALUE", nickname);
                startActivityForResult(mIntent, REQUEST);
                break;
            case R.id.rl_editdata_pwd://密码
                String pwd = mTv_editdata_pwd.getText().toString();
                mIntent = new Intent(this, SaveDataActivity.class);
                mIntent.putExtra("FLAG", 1);
                mIntent.putExtra("VALUE", pwd);
                startActivityForResult(mIntent, REQUEST);
                break;
            case R.id.rl_editdata_sex://性别
                String sex = mTv_editdata_sex.getText().toString();
                mIntent = new Intent(this, SaveDataActivity.class);
                mIntent.putExtra("FLAG", 2);
                mIntent.putExtra("VALUE", sex);
                startActivityForResult(mIntent, REQUEST);
                break;
            case R.id.rl_editdata_telephone://电话
                String telephone = mTv_editdata_telephone.getText().toString();
                mIntent = new Intent(this, SaveDataActivity.class);
                mIntent.putExtra("FLAG", 3);
                mIntent.putExtra("VALUE", telephone);
                startActivityForResult(mIntent, REQUEST);
                break;
            case R.id.rl_editdata_dorno://门牌号
                String dorno = mTv_editdata_dorno.getText().toString();
                mIntent = new Intent(this, SaveDataActivity.class);
                mIntent.putExtra("FLAG", 4);
                mIntent.putExtra("VALUE", dorno);
                startActivityForResult(mIntent, REQUEST);
                break;
            case R.id.rl_editdata_idcard://证件号码
                String idcard = mTv_editdata_idcard.getText().toString();
                // The ID number can only be set once from this screen: when the field already
                // holds text, a tap does nothing.
                if (idcard == null || idcard.isEmpty()) {
                    mIntent = new Intent(this, SaveDataActivity.class);
                    mIntent.putExtra("FLAG", 5);
                    mIntent.putExtra("VALUE", idcard);
                    startActivityForResult(mIntent, REQUEST);
                }
                break;
            case R.id.rl_editdata_dortower://楼号
                // The building is chosen from a server-supplied list in a picker rather than typed
                // into SaveDataActivity.
                getDorInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST) {
            if (resultCode == RESULT) {//头像显示
                // The "TX" extra is treated as a local file path and loaded straight into the
                // avatar view; data must not be null for this result code.
                String stringExtra = data.getStringExtra("TX");
                Glide.with(SysApplication.context)
                        .load(new File(stringExtra))
                        .into(mIv_editdata_photo);
            } else if (resultCode == 100) {//资料修改成功
                // A missing FLAG defaults to 0, which matches no case below, so no view changes.
                int flag = data.getIntExtra("FLAG", 0);
                String value = data.getStringExtra("VALUE");
                switch (flag) {
                    case 1:
                        mTv_editdata_pwd.setText(value);
                        // A password change ends the session: the login flag, stored user id and
                        // password are cleared, LoginActivity is opened, and then the
                        // application's exit is called, so the user has to sign in again.
                        Utils.saveBoolean(this, "LOGIN", false);
                        Utils.saveString(this, "USERID", "");
                        Utils.saveString(this, "PASSWORD", "");
                        Intent intent1 = new Intent(this, LoginActivity.class);
                        startActivity(intent1);
                        SysApplication.getInstance().exit();
                        break;
                    case 2:
                        mTv_editdata_sex.setText(value);
                        break;
                    case 3:
                        mTv_editdata_telephone.setText(value);
                        break;
                    case 4:
                        mTv_editdata_dorno.setText(value);
                        break;
                    case 5:
                        mTv_editdata_idcard.setText(value);
                        break;
                    case 6:
                        mTv_editdata_nickname.setText(value);
                        break;
                }
            }
        }
    }

    /**
     * 显示楼栋
     */
    private void getDorInfo() {
        String url = "http://www.campus-portal.example/WebAPP/getdor.aspx?userid=" + mUserid;
        OkHttpManager.getInstance().getRequest(url, new FileCallBack<DorInfoBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, DorInfoBean dorInfoBean) {
                super.onSuccess(call, response, dorInfoBean);
                if (dorInfoBean != null) {
                    // getCode() is compared as the string "200", the same success test used by the
                    // profile and update requests.
                    if (dorInfoBean.getCode().equals("200")) {
                        List<DorInfoBean.ArrdorEntity> arrdor = dorInfoBean.getArrdor();
                        // Clearing first stops repeated taps from stacking duplicates: a second
                        // tap on a three-building list still leaves three entries in each list,
                        // not six.
                        doridList.clear();
                        dornameList.clear();
                        for (DorInfoBean.ArrdorEntity list : arrdor) {
                            String dorid = list.getDorid();
                            String dorname = list.getDorname();
                            doridList.add(dorid);
                            dornameList.add(dorname);
                        }
                        // The picker has one column built from dornameList, so only options1
                        // matters in the selection callback.
                        OptionsPickerView pvOptions = new OptionsPickerView.Builder(EditDataActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // The name is shown before the server confirms the change; if the
                                // POST fails, the new name stays on screen and only a failure
                                // toast appears.
                                mTv_editdata_dortower.setText(dornameList.get(options1));
                                String id = doridList.get(options1);
                                sendDorPost(id);
                            }
                        }).build();
                        pvOptions.setPicker(dornameList);
                        pvOptions.show();
                    } else {
                        ToastUtil.showToast("数据情求失败,请稍后再试");
                    }
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ToastUtil.showToast("网络连接异常");
            }
        });
    }

    /**
     * 传楼栋id给服务器
     */
    private void sendDorPost(String id) {
        // Form body for the update: the current user id plus the chosen building id under the key
        // "docrid".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userid", mUserid);
        hashMap.put("docrid", id);
        // Uses BaseCallBack directly rather than FileCallBack, so every hook is overridden here; a
        // server code other than "200", a transport failure and an error response all show the
        // same failure toast.
        OkHttpManager.getInstance().postRequest("http://www.campus-portal.example/WebAPP/updateuser.aspx", new BaseCallBack<UpPhotoBean>() {
            @Override
            protected void onSuccess(Call call, Response response, UpPhotoBean upPhotoBean) {
                if (upPhotoBean != null) {
                    if (upPhotoBean.getCode().equals("200")) {
                        ToastUtil.showToast("修改成功");
                    } else {
                        ToastUtil.showToast("修改失败");
                    }
                }
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                ToastUtil.showToast("修改失败");
            }

            @Override
            protected void OnRequestBefore(Request request) {

            }

            @Override
            protected void onEror(Response response, int errorCode, Exception e) {
                // Reached with an error code from the response; the user sees the same message as
                // for a rejected update.
                ToastUtil.showToast("修改失败");
            }

            @Override
            protected void inProgress(int progress, long total, int id) {

            }
        }, hashMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is created after super.onCreate, so it exists only from that point on and is
        // rebuilt each time the activity is created.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }
}
