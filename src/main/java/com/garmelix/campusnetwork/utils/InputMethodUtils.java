/*
 * Shows the on-screen keyboard for a given view by posting the work to the view's message queue,
 * so the view is focused and the keyboard requested once that queue reaches it.
 */
package com.garmelix.campusnetwork.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    //弹出软键盘
    public static void showSoftKeyboard(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // Focus comes first because showSoftInput acts for the view that currently holds
                // input focus.
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
