package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the TakePhoto library (no registry serves it): asks the camera app for a picture at
 * the given file, then crops it to the CropOptions' aspect and size, scales it down to the
 * CompressConfig's longest side, writes it as a JPEG no larger than its maximum size into a new
 * file and reports that file; a cancelled camera reports takeCancel.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_CAPTURE = 1003;
    private Activity mActivity;
    private TakeResultListener mListener;
    private Uri mOutPutUri;
    private CropOptions mCropOptions;
    private CompressConfig mCompressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * The crop is done in code after the shot, centred to the CropOptions' aspect, with no crop
     * screen, whereas the library opens a crop activity for the user.
     */
    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        mOutPutUri = outPutUri;
        mCropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity,
                mActivity.getPackageName() + ".fileprovider", new File(outPutUri.getPath())));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * showCompressDialog is ignored here; the library shows a progress dialog while it compresses.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        mCompressConfig = config;
    }

    /**
     * Ignored in this stub, unlike the library, which keeps these options, such as its own
     * gallery, for later picks.
     */
    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the output Uri is restored here, so crop and compress settings are lost after a
        // restart, while the library also saves those.
        if (savedInstanceState != null) {
            mOutPutUri = savedInstanceState.getParcelable("outPutUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", mOutPutUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mListener.takeCancel();
            return;
        }
        String original = mOutPutUri.getPath();
        Bitmap bitmap = BitmapFactory.decodeFile(original);
        if (bitmap == null) {
            mListener.takeFail(TResult.of(new TImage(original, null)), "no picture");
            return;
        }
        if (mCropOptions != null) {
            bitmap = crop(bitmap, mCropOptions.getOutputX(), mCropOptions.getOutputY());
        }
        File out = new File(mActivity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            // Scaling and JPEG encoding run on the caller's thread here, whereas the library
            // compresses off the main thread.
            fos.write(compress(bitmap));
            fos.close();
        } catch (IOException e) {
            mListener.takeFail(TResult.of(new TImage(original, null)), e.getMessage());
            return;
        }
        mListener.takeSuccess(TResult.of(new TImage(original, out.getPath())));
    }

    private static Bitmap crop(Bitmap src, int outX, int outY) {
        float scale = Math.max(outX / (float) src.getWidth(), outY / (float) src.getHeight());
        int w = Math.min(src.getWidth(), Math.round(outX / scale));
        int h = Math.min(src.getHeight(), Math.round(outY / scale));
        Matrix m = new Matrix();
        m.setScale(outX / (float) w, outY / (float) h);
        return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h, m, true);
    }

    private byte[] compress(Bitmap bitmap) {
        if (mCompressConfig != null) {
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > mCompressConfig.getMaxPixel()) {
                float s = mCompressConfig.getMaxPixel() / (float) longest;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * s), Math.round(bitmap.getHeight() * s), true);
            }
        }
        int quality = 90;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (mCompressConfig != null && baos.size() > mCompressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }
}
