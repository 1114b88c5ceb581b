/*
 * Fills the shared grid item layout with a local drawable icon and a name for each HallListInfo.
 * Inflation and view reuse come from ListBaseAdapter.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.HallListInfo;

import java.util.List;

/**
 * 营业厅宫格：本地图标和名称
 */
public class BusinessHallAdapter extends ListBaseAdapter<HallListInfo> {

    public BusinessHallAdapter(Context context, List<HallListInfo> list) {
        super(context, list, R.layout.item_grid);
    }

    @Override
    protected void bindView(View view, int position) {
        ((ImageView) view.findViewById(R.id.iv_item)).setImageResource(mList.get(position).getIcon());
        setText(view, R.id.tv_item_title, mList.get(position).getName());
    }
}
