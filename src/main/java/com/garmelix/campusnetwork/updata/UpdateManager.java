/*
 * Update flow started by checkUpdate. If the given server version code exceeds the installed one,
 * a dialog offers the download. Accepting starts a background thread that streams the APK to
 * external storage while a progress dialog shows the percentage. Then, on the UI thread, it either
 * opens the installer or shows a failure toast. mContext is used both for dialogs and for
 * startActivity.
 */
package com.garmelix.campusnetwork.updata;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 检查更新：服务器版本号高于本机时提示下载，下载完成后打开安装
 */
public class UpdateManager {
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private File mApkFile;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * isToast only controls the "already latest" message. For example, onlineVersion 5 against an
     * installed 5 shows no dialog and toasts only when isToast is true.
     */
    public void checkUpdate(boolean isToast, int onlineVersion) throws PackageManager.NameNotFoundException {
        int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        if (onlineVersion > versionCode) {
            showNoticeDialog();
        } else if (isToast) {
            ToastUtil.showToast("已经是最新版本");
        }
    }

    private void showNoticeDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle("软件更新")
                .setMessage("检测到新版本，立即更新吗")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                    }
                })
                .setNegativeButton("稍后更新", null)
                .show();
    }

    private void downloadApk() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("正在下载");
        // Not cancelable, so the user cannot dismiss it while the thread is still writing progress
        // into it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        File dir = new File(Environment.getExternalStorageDirectory(), Constant.UPDATE_FILE_NAME);
        dir.mkdirs();
        mApkFile = new File(dir, Constant.UPDATE_APK_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    // The APK file name is encoded as UTF-8 form-URL text before it is appended to
                    // the base address.
                    URL url = new URL("http://www.campusnet.example/WebAPP/" + URLEncoder.encode(Constant.UPDATE_APK_NAME, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // This is -1 when the server sends no length; progress then stays at 0 until
                    // the download ends.
                    int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(mApkFile);
                    byte[] buf = new byte[8192];
                    int count = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        count += n;
                        // Percent done; for example, 500000 of 2000000 bytes gives 25.
                        mProgressDialog.setProgress(length > 0 ? count * 100 / length : 0);
                    }
                    out.close();
                    in.close();
                    done = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final boolean success = done;
                // The result is handed to the UI thread because dialogs and toasts are used there.
                Utils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        if (success) {
                            installApk();
                        } else {
                            ToastUtil.showToast("下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must equal the package name plus ".fileprovider", as declared for a
        // FileProvider in the manifest, and that provider's paths must cover the download folder.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mApkFile),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
