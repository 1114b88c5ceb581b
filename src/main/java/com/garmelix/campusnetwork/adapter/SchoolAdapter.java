/*
 * Binds each SchoolListInfo into the grid item layout: the image URL is loaded through Glide and
 * the name is shown as the title.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.SchoolListInfo;

import java.util.List;

/**
 * 校内应用宫格：图标和名称
 */
public class SchoolAdapter extends ListBaseAdapter<SchoolListInfo> {

    public SchoolAdapter(Context context, List<SchoolListInfo> list) {
        super(context, list, R.layout.item_grid);
    }

    @Override
    protected void bindView(View view, int position) {
        // Items are read straight from mList, so the list must not be changed without a notify.
        setImage(view, R.id.iv_item, mList.get(position).getImgurl());
        setText(view, R.id.tv_item_title, mList.get(position).getName());
    }
}
