/*
 * Shows a short toast through the static context held by SysApplication, so callers need no
 * activity of their own.
 */
package com.garmelix.campusnetwork.utils;

import android.widget.Toast;

import com.garmelix.campusnetwork.application.SysApplication;

public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(SysApplication.context, msg, Toast.LENGTH_SHORT).show();
    }
}
