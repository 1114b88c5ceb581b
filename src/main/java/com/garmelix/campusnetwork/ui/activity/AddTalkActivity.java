/*
 * Screen for writing a text post with photos and sending it to the server. Photos arrive by two
 * paths: TakePhoto's capture-with-crop reports through takeSuccess, and PhotoPicker's multi-select
 * reports through onActivityResult. Both paths go through photoPath and append to all, so datas
 * and all stay in the same order and feed the grid adapter. Permission requests pass through
 * invoke and onRequestPermissionsResult, which share invokeParam. Pressing send turns all into a
 * JSON attachment array and posts it with the text and the stored user id; a reply with Flag 1
 * closes the screen.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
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
import com.garmelix.campusnetwork.adapter.PhotoNineAdapter;
import com.garmelix.campusnetwork.bean.SaveUpBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.view.Mygradview;
import com.garmelix.campusnetwork.utils.ImageUtils;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.io.File;
import java.util.ArrayList;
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

/**
 * description：添加吐槽
 */

public class AddTalkActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {


    private static final String TAG = TakePhotoActivity.class.getName();
    private TakePhoto takePhoto;
    /**
     * invoke sets this only when a permission check answers WAIT. It is then handed to
     * PermissionManager.handlePermissionsResult when the permission result comes back.
     */
    private InvokeParam invokeParam;
    private Mygradview mGw_addtalk_photo;
    private PhotoNineAdapter mPhotoAdapter;
    private ArrayList<String> mPhotos;
    /**
     * One map per shown photo, each with a single "path" key. Its size decides which grid position
     * opens the add dialog and how many more photos PhotoPicker may select.
     */
    private List<Map<String, Object>> datas = new ArrayList<>();
    /**
     * Photo paths in the same order as datas. PhotoPreview shows these paths, and sendpost encodes
     * each of them.
     */
    ArrayList<String> all = new ArrayList<>();
    private Dialog dialog;
    private View inflate;
    private TextView mTakephoto;
    private TextView mChoosephoto;
    private TextView mCanclePhoto;
    /**
     * Target file for the next camera capture; initFile replaces it on every grid click.
     */
    private Uri imageUri;
    private int selectNum = 9;
    /**
     * Width and height serve as the crop output size, 800 by 480, and the larger of the two, 800,
     * serves as the compression pixel cap.
     */
    private int width = 800;
    private int height = 480;
    private TextView mTv_addtalk_send;
    private TextView mTv_addtalk_finish;
    private JSONObject mObj;
    private JSONArray mJsonarray;
    private JSONObject mJson;
    /**
     * Read once in initContentView from the value stored under "USERID", and sent as UserId.
     */
    private String mUserid;
    private EditText mEt_addtalk_content;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iv_campusspace_add);
        // Restores TakePhoto state and, through getTakePhoto, sets the takePhoto field that
        // initData then uses directly.
        getTakePhoto().onCreate(savedInstanceState);
        mUserid = Utils.getString(this, "USERID");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant result into a TakePhoto permission type, then lets PermissionManager
        // act on the invokeParam that invoke saved.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Created once, on the first call. TakePhotoImpl gets this activity as its result listener,
     * and the result is wrapped through TakePhotoInvocationHandler.of(this).
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    //拍照摄像回调成功
    @Override
    public void takeSuccess(TResult result) {

        Log.i("joe", "takeSuccess：" + result.getImage().getCompressPath());

        showImg(result.getImages());

    }

    /**
     * Only the last image of the result is used: its compressed path goes to the grid and then to
     * all. An empty image list would throw IndexOutOfBoundsException at this index.
     */
    private void showImg(ArrayList<TImage> images) {
        Log.e(TAG, "showImg: " + images.get(images.size() - 1).getCompressPath());
        String compressPath = images.get(images.size() - 1).getCompressPath();
        photoPath(compressPath);
        all.add(compressPath);
    }

    //拍照摄像失败
    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    //取消回调
    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its own state into the same bundle before the superclass does, matching
        // the restore done in initContentView.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks permission for the method TakePhoto is about to run. On WAIT the parameter is
        // kept for onRequestPermissionsResult; the type is returned either way.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    //存拍照的图片路径
    private void initFile() {
        // The file is named from the current milliseconds plus .jpg, so each grid click gets a new
        // target in the campus folder of external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "/campus/" + System.currentTimeMillis() + ".jpg");
        // Creates the folder if it is missing, before the camera writes into it.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        imageUri = Uri.fromFile(file);
    }

    /**
     * 定制化拍照和选图(调用相机的意图)
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 压缩
     */
    private void configCompress(TakePhoto takePhoto) {
        // 3072 * 1024 gives a limit of 3145728 bytes. With width 800 and height 480, the larger
        // side, 800, becomes the pixel cap.
        int maxSize = Integer.parseInt("3072") * 1024;
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, false);
    }


    /**
     * 裁剪
     */
    private CropOptions getCropOptions(int height, int width) {
        // The parameters come height first. The caller passes (height, width), so the output is
        // 800 wide and 480 high.
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(false);
        return builder.create();
    }


    @Override
    protected void initView() {
        // Only finish and send get click listeners here; grid item clicks are set up in initData.
        mGw_addtalk_photo = (Mygradview) findViewById(R.id.gw_addtalk_photo);
        mTv_addtalk_finish = (TextView) findViewById(R.id.tv_addtalk_finish);
        mTv_addtalk_send = (TextView) findViewById(R.id.tv_addtalk_send);
        mEt_addtalk_content = (EditText) findViewById(R.id.et_addtalk_content);
        mTv_addtalk_finish.setOnClickListener(this);
        mTv_addtalk_send.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // Every grid click builds a new dialog and a new capture target, and reapplies the
        // compression and option settings to takePhoto. That field must already have been set by
        // getTakePhoto.
        mGw_addtalk_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                dialog = new Dialog(AddTalkActivity.this, R.style.ActionSheetDialogStyle);

                inflate = LayoutInflater.from(AddTalkActivity.this).inflate(R.layout.tx_dialog, null);

                mTakephoto = (TextView) inflate.findViewById(R.id.takePhoto);

                mChoosephoto = (TextView) inflate.findViewById(R.id.choosePhoto);

                mCanclePhoto = (TextView) inflate.findViewById(R.id.canclePhoto);

                initFile();

                configCompress(takePhoto);

                configTakePhotoOption(takePhoto);

                mTakephoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures into imageUri and crops to 800 by 480. The outcome arrives in
                        // takeSuccess, takeFail or takeCancel.
                        takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions(height, width));
                        dialog.dismiss();
                    }
                });

                System.out.println("当前点：" + position);
                // With n photos in datas, any position other than n opens a preview of all
                // starting at the clicked photo, and position n opens the bottom dialog. For
                // example, with 2 photos, positions 0 and 1 preview and position 2 opens the
                // dialog.
                if (datas != null && position != datas.size()) {
                    PhotoPreview.builder()
                            .setPhotos(all)
                            .setCurrentItem(position)
                            .setShowDeleteButton(false)
                            .start(AddTalkActivity.this);
                } else {

                    dialog.setContentView(inflate);

                    //获取当前Activity所在的窗体
                    Window dialogWindow = dialog.getWindow();
                    //设置Dialog从窗体底部弹出
                    dialogWindow.setGravity(Gravity.BOTTOM);

                    //获得窗体的属性
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    //窗口距底部的偏移
                    lp.y = 10;
                    dialogWindow.setAttributes(lp);

                    //显示dialog
                    dialog.show();
                }
                mChoosephoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Limits the selection to 8 minus the photos already shown, so 3 photos
                        // leave room for 5. The camera tile is hidden. Picks return in
                        // onActivityResult under PhotoPicker.REQUEST_CODE.
                        PhotoPicker.builder()
                                .setPhotoCount(8 - datas.size())
                                .setShowCamera(false)
                                .setShowGif(true)
                                .setPreviewEnabled(true)
                                .start(AddTalkActivity.this, PhotoPicker.REQUEST_CODE);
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
        // The adapter receives the same datas and all lists that photoPath and the result handlers
        // append to. It is notified after each add.
        mPhotoAdapter = new PhotoNineAdapter(datas, all, this);
        mGw_addtalk_photo.setAdapter(mPhotoAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result goes to TakePhoto first. Any exception it throws shows a short toast
            // instead of ending the activity, and the PhotoPicker handling below still runs.
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Toast.makeText(AddTalkActivity.this, "图片异常", Toast.LENGTH_SHORT).show();
        }
        // Only a successful PhotoPicker result with data is handled. Each returned path is added
        // to the grid, then all the paths are appended to all in the same order.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                mPhotos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                for (String list : mPhotos) {
                    photoPath(list);
                    Log.d("jjj", list);
                }
                all.addAll(mPhotos);
            }
        }

    }

    /**
     * 九宫格图片加载
     */
    public void photoPath(String path) {
        // Each call adds one grid entry and refreshes the adapter, so mPhotoAdapter must already
        // exist from initData. Callers add the same path to all separately.
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        datas.add(map);
        mPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // Finish closes the screen without sending; send validates the text and posts.
        switch (v.getId()) {
            case R.id.tv_addtalk_finish:
                finish();
                break;
            case R.id.tv_addtalk_send:
                sendpost();
                break;
        }
    }

    /**
     * Builds one JSON object from the text, the stored user id and every path in all, then posts
     * it.
     */
    private void sendpost() {
        String content = mEt_addtalk_content.getText().toString();
        // Only emptiness is checked, so text made of spaces is still sent. Empty text shows a
        // toast and sends nothing.
        if (!content.isEmpty()) {
            mJson = new JSONObject();
            mJsonarray = new JSONArray();
            // Attachment names are the list index, giving 0.jpg, 1.jpg and so on. If adding an
            // entry fails, that entry is left out, but later entries keep their own index.
            for (int i = 0; i < all.size(); i++) {

                String filestr = all.get(i);
                try {
                    mObj = new JSONObject();
                    mObj.put("FileName", i + ".jpg");
                    // ImageUtils.bitmapToString turns the file at each path into a string, which
                    // is placed under FileString.
                    mObj.put("FileString", ImageUtils.bitmapToString(filestr));
                    mJsonarray.put(mObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            try {
                // Content and the attachment array go with UserId; the array is empty when no
                // photos were added.
                mJson.put("UserId", mUserid);
                mJson.put("Content", content);
                mJson.put("Attachment", mJsonarray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // method=FreeSpaceAdd selects the server action, and the whole JSON payload travels as
            // the jsonStr value.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("method", "FreeSpaceAdd");
            hashMap.put("jsonStr", mJson.toString());

            // FileCallBack shows its progress bar as soon as it is constructed. Each override
            // calls super first, so the bar is hidden before any toast.
            OkHttpManager.getInstance().postRequest("http://campus.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<SaveUpBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, SaveUpBean saveUpBean) {
                    super.onSuccess(call, response, saveUpBean);
                    // Flag 1 shows the message and closes the screen, any other flag only shows
                    // the message, and a null body shows nothing.
                    if (saveUpBean != null && saveUpBean.getFlag() == 1) {
                        ToastUtil.showToast(saveUpBean.getMessage());
                        AddTalkActivity.this.finish();
                    } else if (saveUpBean != null) {
                        ToastUtil.showToast(saveUpBean.getMessage());
                    }
                }

                @Override
                protected void onFailure(Request request, Exception e) {
                    super.onFailure(request, e);
                    // A network failure and an error response each show a fixed toast once the bar
                    // is hidden.
                    ToastUtil.showToast("网络异常");
                }

                @Override
                protected void onEror(Response response, int errorCode, Exception e) {
                    super.onEror(response, errorCode, e);
                    ToastUtil.showToast("未知错误");
                }

            }, hashMap);
        } else {
            ToastUtil.showToast("内容不可为空");
        }
    }
}
