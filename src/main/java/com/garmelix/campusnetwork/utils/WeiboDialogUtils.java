/*
 * Opens a platform ProgressDialog carrying a message and closes it again; the caller keeps the
 * returned dialog and hands it back to closeDialog.
 */
package com.garmelix.campusnetwork.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网页加载中的提示框
 */
public class WeiboDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(msg);
        // The dialog is shown before it is returned, so callers only need to dismiss it.
        loadingDialog.show();
        return loadingDialog;
    }

    public static void closeDialog(Dialog mDialogUtils) {
        // A null dialog or one that is no longer showing is ignored, so closing twice does nothing
        // the second time.
        if (mDialogUtils != null && mDialogUtils.isShowing()) {
            mDialogUtils.dismiss();
        }
    }
}
