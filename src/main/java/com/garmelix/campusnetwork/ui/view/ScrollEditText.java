/*
 * EditText that keeps its own vertical scrolling inside a scrolling parent.
 */
package com.garmelix.campusnetwork.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 放在 ScrollView 里仍能上下滚动的多行输入框
 */
public class ScrollEditText extends EditText {

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events forbid the parent to intercept, so drags scroll the text. The up
        // event lifts the ban for the next gesture.
        getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        return super.onTouchEvent(event);
    }
}
