/*
 * Receives clicks and long clicks on list items, each identified by its position.
 */
package com.garmelix.campusnetwork.listener;

/**
 * description:RecycleView子项的点击监听
 */

public interface RecycleViewItemListener {
    public void onItemClick(int position);// 点击

    public boolean onItemLongClick(int position);// 长按
}
