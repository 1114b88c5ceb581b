/*
 * Lets the user fill in a lost-and-found form, attach photos and post it to the server as JSON.
 * Photos arrive by two routes. The TakePhoto library handles camera capture with crop and
 * compression and reports through takeSuccess. PhotoPicker handles gallery multi-select and
 * reports through onActivityResult. Both routes go through photoPath into datas, which feeds the
 * grid adapter, and into all, which is used for preview and upload, so the two lists grow in step.
 * The two submit labels call sendPost with a different type, and sendPost checks the required
 * fields in order before sending.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.PhotoAdapter;
import com.garmelix.campusnetwork.bean.SaveJobBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.view.Mygradview;
import com.garmelix.campusnetwork.ui.view.ScrollEditText;
import com.garmelix.campusnetwork.utils.ImageUtils;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartLostAndFoundActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private Toolbar mTb_startlf;
    private Mygradview mGw_start_lf_photo;
    private EditText mEt_startlf_title;
    private ScrollEditText mEt_startlf_xqms;
    private TextView mEt_startlf_losttime;
    private EditText mEt_startlf_address;
    private EditText mEt_startlf_lxr;
    private EditText mEt_startlf_lxfs;
    private TextView mTv_startlf_swzl;
    private TextView mTv_startlf_xwqs;
    private PhotoAdapter mPhotoAdapter;
    private ArrayList<String> mPhotos;
    /**
     * Grid rows, one map per photo holding its path under "path". Its size decides which grid
     * position opens the photo sheet and how many more photos the picker allows.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();
    private String mTitle;
    private String mXqms;
    private String mLosttime;
    private String mAddress;
    private String mLxr;
    private String mLxfs;
    private JSONObject mJson;
    private String mUserid;
    private JSONArray mJsonarray;
    private JSONObject mObj;
    private Dialog dialog;
    private TextView mTakephoto;
    private TextView mChoosephoto;
    private TextView mCanclePhoto;
    /**
     * Target file for the next camera capture. initFile replaces it on every grid click.
     */
    private Uri imageUri;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_start_lost_and_found);

        mUserid = Utils.getString(this, "USERID");
        // Lets TakePhoto restore the state saved in onSaveInstanceState. It also creates the
        // takePhoto field that the grid click handler uses directly.
        getTakePhoto().onCreate(savedInstanceState);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理动态权限申请结果
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // invokeParam is the call that invoke() parked while the permission was pending. The
        // library resumes or drops it depending on the result.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    private TakePhoto takePhoto;

    /**
     * Holds a value only while a permission check returned WAIT, between invoke() and
     * onRequestPermissionsResult().
     */
    private InvokeParam invokeParam;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wraps the implementation in a proxy bound to this activity, so TakePhoto calls are
            // first checked through invoke() for permissions.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i("joe", "takeSuccess：" + result.getImage().getCompressPath());
        showImg(result.getImages());

    }


    private void showImg(ArrayList<TImage> images) {
        // Only the last image of the result is taken, and its compressed path is used rather than
        // the raw one.
        String compressPath = images.get(images.size() - 1).getCompressPath();
        photoPath(compressPath);
        // Appended after photoPath so that datas and all keep the same order and length.
        all.add(compressPath);
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            // Kept so onRequestPermissionsResult can hand it back to the library after the user
            // answers.
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 设置拍照后的文件保存位置
     */
    private void initFile() {
        // A new millisecond timestamp name on each call keeps captures from overwriting each
        // other. The folder under external storage is created on first use.
        File file = new File(Environment.getExternalStorageDirectory(), "/campus/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(file);
    }

    /**
     * Capture size pair. It is passed to getCropOptions as (height, width), and the larger value,
     * 800, caps the compressed pixel size.
     */
    private int width = 800;
    private int height = 480;

    /**
     * 设置取图方式
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 压缩照片
     */
    private void configCompress(TakePhoto takePhoto) {

        // Upper size after compression is 3 * 1024 * 1024 = 3145728 bytes. With width 800 and
        // height 480, the max pixel value is 800.
        int maxSize = 3 * 1024 * 1024;
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(false)//是否在压缩的同时保存源图片到原始路径下
                .create();
        takePhoto.onEnableCompress(config, false);
    }

    /**
     * 设置照片截取方式
     */
    private CropOptions getCropOptions(int height, int weight) {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Called with (480, 800), so height=480 and weight=800 give an output 800 wide by 480
        // high.
        builder.setOutputX(weight).setOutputY(height);
        builder.setWithOwnCrop(false);
        return builder.create();
    }


    @Override
    protected void initView() {
        mTb_startlf = (Toolbar) findViewById(R.id.tb_startlf);
        mGw_start_lf_photo = (Mygradview) findViewById(R.id.gw_start_lf_photo);
        mEt_startlf_title = (EditText) findViewById(R.id.et_startlf_title);
        mEt_startlf_xqms = (ScrollEditText) findViewById(R.id.et_startlf_xqms);
        mEt_startlf_losttime = (TextView) findViewById(R.id.et_startlf_losttime);
        mEt_startlf_address = (EditText) findViewById(R.id.et_startlf_address);
        mEt_startlf_lxr = (EditText) findViewById(R.id.et_startlf_lxr);
        mEt_startlf_lxfs = (EditText) findViewById(R.id.et_startlf_lxfs);
        mTv_startlf_swzl = (TextView) findViewById(R.id.tv_startlf_swzl);
        mTv_startlf_xwqs = (TextView) findViewById(R.id.tv_startlf_xwqs);

        mTv_startlf_swzl.setOnClickListener(this);
        mTv_startlf_xwqs.setOnClickListener(this);
        mEt_startlf_losttime.setOnClickListener(this);

    }


    @Override
    protected void initData() {

        setSupportActionBar(mTb_startlf);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_startlf.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPhotoAdapter = new PhotoAdapter(datas, all, this);

        mGw_start_lf_photo.setAdapter(mPhotoAdapter);
        mGw_start_lf_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog, its view and the capture file are rebuilt on every grid click,
                // including clicks that only preview a photo.
                dialog = new Dialog(StartLostAndFoundActivity.this, R.style.ActionSheetDialogStyle);
                inflate = LayoutInflater.from(StartLostAndFoundActivity.this).inflate(R.layout.tx_dialog, null);
                mTakephoto = (TextView) inflate.findViewById(R.id.takePhoto);
                mChoosephoto = (TextView) inflate.findViewById(R.id.choosePhoto);
                mCanclePhoto = (TextView) inflate.findViewById(R.id.canclePhoto);
                initFile();
                // Uses the takePhoto field directly, so it depends on getTakePhoto() having run in
                // initContentView.
                configCompress(takePhoto);
                configTakePhotoOption(takePhoto);
                mTakephoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions(height, width));
                        dialog.dismiss();
                    }
                });
                System.out.println("当前点：" + position);
                // A position equal to datas.size(), one past the last photo, opens the bottom
                // sheet. Any lower position previews the photo at that index in all.
                if (datas == null || position == datas.size()) {
                    dialog.setContentView(inflate);
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    //获得窗体的属性
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // Lifts the sheet 10 px off the bottom edge set by the BOTTOM gravity.
                    lp.y = 10;
                    dialogWindow.setAttributes(lp);
                    dialog.show();
                } else {
                    PhotoPreview.builder()
                            .setPhotos(all)
                            .setCurrentItem(position)
                            .setShowDeleteButton(false)
                            .start(StartLostAndFoundActivity.this);
                }

                mChoosephoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Caps the selection at 8 minus the photos already held; for example, 3
                        // photos allow 5 more. The result arrives in onActivityResult under
                        // PhotoPicker.REQUEST_CODE.
                        PhotoPicker.builder()
                                .setPhotoCount(8 - datas.size())
                                .setShowCamera(false)
                                .setShowGif(true)
                                .setPreviewEnabled(true)
                                .start(StartLostAndFoundActivity.this, PhotoPicker.REQUEST_CODE);
                        dialog.dismiss();

                    }
                });

                mCanclePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    ArrayList<String> all = new ArrayList<>();
    private View inflate;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //以下代码为处理拍照裁剪
        try {
            // Camera and crop results go to TakePhoto first. Any exception it throws becomes a
            // toast instead of a crash, and the picker check below still runs.
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Toast.makeText(this, "图片异常", Toast.LENGTH_SHORT).show();
        }

        //处理选择多张图片回调
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            // Each selected path gets a grid row, then the whole list joins all in the same order.
            mPhotos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            for (String list : mPhotos) {
                photoPath(list);
            }
            all.addAll(mPhotos);
        }
    }


    public void photoPath(String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        datas.add(map);
        // Redraws the grid after each single addition, so a multi-select result triggers one
        // refresh per photo.
        mPhotoAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_startlf_losttime:
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Stored as text in year-month-day hour:minute form. sendPost reads this
                        // text back as LostTime.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String starttime = sdf.format(date);
                        mEt_startlf_losttime.setText(starttime);
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();

                break;
            case R.id.tv_startlf_xwqs:
                // The two submit labels differ only in the LostType they send: tv_startlf_xwqs
                // sends 0 and tv_startlf_swzl sends 1.
                sendPost(0);
                break;
            case R.id.tv_startlf_swzl:
                sendPost(1);
                break;
        }
    }

    private void sendPost(int type) {
        mTitle = mEt_startlf_title.getText().toString().trim();
        mXqms = mEt_startlf_xqms.getText().toString().trim();
        mLosttime = mEt_startlf_losttime.getText().toString().trim();
        mAddress = mEt_startlf_address.getText().toString().trim();
        mLxr = mEt_startlf_lxr.getText().toString().trim();
        mLxfs = mEt_startlf_lxfs.getText().toString().trim();

        mJson = new JSONObject();
        mJsonarray = new JSONArray();

        // Each photo becomes an attachment named by its index (0.jpg, 1.jpg and so on), with its
        // content taken from ImageUtils.bitmapToString. A JSONException skips only that photo.
        for (int i = 0; i < all.size(); i++) {
            String filestr = all.get(i);
            try {
                mObj = new JSONObject();
                mObj.put("FileName", i + ".jpg");
                mObj.put("FileString", ImageUtils.bitmapToString(filestr));
                mJsonarray.put(mObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //设置上传的jsonobj
        try {
            // Keys are sent as spelled here, including Tittle. LostType is the int turned into a
            // string, and Remark is always empty.
            mJson.put("UserId", mUserid);
            mJson.put("LostTime", mLosttime);
            mJson.put("Tittle", mTitle);
            mJson.put("Content", mXqms);
            mJson.put("ContactPhone", mLxfs);
            mJson.put("Address", mAddress);
            mJson.put("LostType", type + "");
            mJson.put("Remark", "");
            mJson.put("ContactName", mLxr);
            mJson.put("Attachment", mJsonarray);
            Log.d("jee", mJsonarray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The server receives two form fields: the method name, and the whole JSON object as a
        // string.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "LostPropertyAdd");
        hashMap.put("jsonStr", mJson.toString());

        String url = "http://www.campus-portal.example/WebAPP/InteractManage.ashx";

        // Fields are checked in form order, and only the first empty one is reported. The request
        // is sent only when all six are non-empty after trimming.
        if (!(mTitle.isEmpty())) {
            if (!(mXqms.isEmpty())) {
                if (!(mLosttime.isEmpty())) {
                    if (!(mAddress.isEmpty())) {
                        if (!mLxr.isEmpty()) {
                            if (!(mLxfs.isEmpty())) {
                                OkHttpManager.getInstance().postRequest(url, new FileCallBack<SaveJobBean>(StartLostAndFoundActivity.this) {
                                    @Override
                                    protected void onSuccess(Call call, Response response, SaveJobBean saveJobBean) {
                                        // Calls the base callback first. Only a "200" code shows
                                        // the server message and closes the form; other codes show
                                        // a generic toast and keep the input, and a null bean does
                                        // nothing.
                                        super.onSuccess(call, response, saveJobBean);
                                        if (saveJobBean != null) {
                                            if (saveJobBean.getCode().equals("200")) {
                                                ToastUtil.showToast(saveJobBean.getMessage());
                                                finish();
                                            } else {
                                                ToastUtil.showToast("输入内容不符合条件");
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onFailure(Request request, Exception e) {
                                        // A network failure keeps the form open, so the user can
                                        // retry.
                                        super.onFailure(request, e);
                                        ToastUtil.showToast("网络异常");
                                    }
                                }, hashMap);
                            } else {
                                ToastUtil.showToast("请输入联系方式");
                            }
                        } else {
                            ToastUtil.showToast("请输入联系人");
                        }
                    } else {
                        ToastUtil.showToast("请输入具体地点");
                    }
                } else {
                    ToastUtil.showToast("请输入具体时间");
                }
            } else {
                ToastUtil.showToast("请输入详情描述");
            }
        } else {
            ToastUtil.showToast("请输入标题");
        }

    }
}
