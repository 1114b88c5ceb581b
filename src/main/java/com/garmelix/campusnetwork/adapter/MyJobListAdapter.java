/*
 * Shows job posts in a RecyclerView by wrapping a PartJobAdapter, so the rows look the same as in
 * the job list.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;

import com.garmelix.campusnetwork.bean.PartJobInfo;

import java.util.List;

/**
 * 我的求职（侧滑删除），条目同兼职列表
 */
public class MyJobListAdapter extends RecyclerListAdapter<PartJobInfo.DataListEntity> {

    public MyJobListAdapter(Context context, List<PartJobInfo.DataListEntity> list) {
        super(new PartJobAdapter(context, list));
    }
}
