/*
 * RecyclerView version of LostSomeThingAdapter. The type argument passes through unchanged and
 * picks the label and color as it does there.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;

import com.garmelix.campusnetwork.bean.LostAndFoundBean;

import java.util.List;

/**
 * 我的失物招领 / 寻物启事（侧滑删除）
 */
public class MylsListAdapter extends RecyclerListAdapter<LostAndFoundBean.DataListEntity> {

    public MylsListAdapter(Context context, List<LostAndFoundBean.DataListEntity> list, int type) {
        super(new LostSomeThingAdapter(context, list, type));
    }
}
