/*
 * Shows the same icon-and-name grid as BusinessHallAdapter and adds no behavior of its own.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;

import com.garmelix.campusnetwork.bean.HallListInfo;

import java.util.List;

/**
 * 个人中心宫格，条目同营业厅
 */
public class GwMeCenterAdapter extends BusinessHallAdapter {

    public GwMeCenterAdapter(Context context, List<HallListInfo> list) {
        super(context, list);
    }
}
