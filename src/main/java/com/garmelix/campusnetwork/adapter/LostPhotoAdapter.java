/*
 * Grid of remote pictures where each list entry is itself the image URL string, handed to Glide
 * unchanged.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;

import java.util.List;

/**
 * 网络图片宫格
 */
public class LostPhotoAdapter extends ListBaseAdapter<String> {

    public LostPhotoAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_image);
    }

    @Override
    protected void bindView(View view, int position) {
        setImage(view, R.id.iv_item, mList.get(position));
    }
}
