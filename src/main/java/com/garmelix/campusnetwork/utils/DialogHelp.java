/*
 * Factories for a wait dialog and a confirm dialog, both returned without being shown.
 */
package com.garmelix.campusnetwork.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogHelp {

    //等待框
    public static ProgressDialog getWaitDialog(Context context, String message) {
        // Only the message is set; the caller shows and dismisses it.
        ProgressDialog waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(message);
        return waitDialog;
    }

    //确认框
    public static AlertDialog.Builder getConfirmDialog(Context context, String message,
                                                       DialogInterface.OnClickListener onOkClickListener,
                                                       DialogInterface.OnClickListener onCancleClickListener) {
        // Returns the builder, so callers can add more before calling show(). A null listener
        // still makes its button close the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", onOkClickListener)
                .setNegativeButton("取消", onCancleClickListener);
    }
}
