/*
 * Adds only a constructor that passes orientation and the reverse flag to LinearLayoutManager, so
 * layout and measuring are inherited unchanged.
 */
package com.garmelix.campusnetwork.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在滚动布局里、随内容撑开全部高度的 LinearLayoutManager
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
