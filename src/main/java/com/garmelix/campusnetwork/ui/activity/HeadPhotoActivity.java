/*
 * Avatar change screen that opens a bottom sheet as soon as it is created. Taking a photo goes
 * through the base class's capture-and-crop flow and returns in takeSuccess. Choosing one goes
 * through the photo picker and returns in onActivityResult. Both paths call upload with a file
 * path. A successful reply stores that path as TX and returns it with result code RESULT.
 * Cancelling, failing and each reply handled here all end in finish().
 */
package com.garmelix.campusnetwork.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.UpPhotoBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.ImageUtils;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 修改头像：拍照或从相册选一张，上传成功后把本地路径存为 TX 并返回
 */
public class HeadPhotoActivity extends TakePhotoActivity {

    /**
     * Result code passed to setResult on success; callers must check for this value rather than
     * RESULT_OK.
     */
    private static final int RESULT = 2;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.tx_dialog, null);
        TextView takePhoto = (TextView) inflate.findViewById(R.id.takePhoto);
        TextView choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
        TextView canclePhoto = (TextView) inflate.findViewById(R.id.canclePhoto);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture target is a millisecond-stamped .jpg in a campus folder on external
                // storage. mkdirs creates the folder first if it is missing.
                File file = new File(Environment.getExternalStorageDirectory(), "/campus/" + System.currentTimeMillis() + ".jpg");
                file.getParentFile().mkdirs();
                // The crop output is 480 by 480 pixels; the outcome arrives in takeSuccess,
                // takeFail or takeCancel.
                getTakePhoto().onPickFromCaptureWithCrop(Uri.fromFile(file),
                        new CropOptions.Builder().setOutputX(480).setOutputY(480).create());
                // dismiss, unlike cancel, does not fire the cancel listener, so the screen stays
                // open to receive the result.
                dialog.dismiss();
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one photo; the choice comes back in onActivityResult under
                // PhotoPicker.REQUEST_CODE.
                PhotoPicker.builder().setPhotoCount(1).start(HeadPhotoActivity.this, PhotoPicker.REQUEST_CODE);
                dialog.dismiss();
            }
        });
        canclePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The cancel button and the back key on the dialog both cancel it, which closes this
        // screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish();
            }
        });
        dialog.setContentView(inflate);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class still receives results for its own requests; only the
        // picker's request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoPicker.REQUEST_CODE) {
            // A missing intent, a cancelled pick or an empty selection all close the screen
            // without uploading.
            ArrayList<String> photos = data == null ? null : data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (resultCode == RESULT_OK && photos != null && !photos.isEmpty()) {
                upload(photos.get(0));
            } else {
                finish();
            }
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        upload(result.getImage().getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        finish();
    }

    @Override
    public void takeCancel() {
        finish();
    }

    private void upload(final String path) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Sends the stored USERID and the image, as a Base64 JPEG string, in form fields userid
        // and headimg.
        hashMap.put("userid", Utils.getString(this, "USERID"));
        hashMap.put("headimg", ImageUtils.bitmapToString(path));
        OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/updateuser.aspx", new FileCallBack<UpPhotoBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, UpPhotoBean upPhotoBean) {
                super.onSuccess(call, response, upPhotoBean);
                // Only code "200" counts as success. The local path, not a server address, is
                // saved under TX and returned in the TX extra.
                if (upPhotoBean != null && upPhotoBean.getCode().equals("200")) {
                    Utils.saveString(HeadPhotoActivity.this, "TX", path);
                    Intent intent = new Intent();
                    intent.putExtra("TX", path);
                    setResult(RESULT, intent);
                } else {
                    ToastUtil.showToast("修改失败");
                }
                // Reached on success and on a rejected reply alike, so the screen closes either
                // way.
                finish();
            }

            @Override
            protected void onFailure(Request request, Exception e) {
                super.onFailure(request, e);
                ToastUtil.showToast("网络异常");
                finish();
            }
        }, hashMap);
    }
}
