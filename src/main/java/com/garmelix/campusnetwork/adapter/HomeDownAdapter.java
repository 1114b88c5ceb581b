/*
 * Shows one remote image per DownEntity in the image item layout, loading each URL through the
 * Glide helper of ListBaseAdapter.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.HomeBean;

import java.util.List;

/**
 * 首页下方图片宫格
 */
public class HomeDownAdapter extends ListBaseAdapter<HomeBean.DownEntity> {

    public HomeDownAdapter(Context context, List<HomeBean.DownEntity> list) {
        super(context, list, R.layout.item_image);
    }

    @Override
    protected void bindView(View view, int position) {
        // Only the image view is bound, and no title is set.
        setImage(view, R.id.iv_item, mList.get(position).getImgurl());
    }
}
