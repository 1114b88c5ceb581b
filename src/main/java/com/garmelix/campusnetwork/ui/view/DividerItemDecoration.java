/*
 * Passes context and orientation straight to the support library's divider decoration and adds
 * nothing else.
 */
package com.garmelix.campusnetwork.ui.view;

import android.content.Context;

/**
 * RecyclerView 分割线
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
