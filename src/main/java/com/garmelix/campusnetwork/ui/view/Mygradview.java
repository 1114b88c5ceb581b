/*
 * GridView measured at its full content height, leaving scrolling to its container.
 */
package com.garmelix.campusnetwork.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部条目、不自己滚动的 GridView（放在滚动布局里）
 */
public class Mygradview extends GridView {

    public Mygradview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the largest MeasureSpec size with AT_MOST, so every row counts toward the measured
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
