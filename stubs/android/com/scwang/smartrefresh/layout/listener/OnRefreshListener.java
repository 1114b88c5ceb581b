package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.0's pull-down listener.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
