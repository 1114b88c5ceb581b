/*
 * Binds each ImgArrEntity into the grid item layout: the image URL is loaded through Glide and the
 * name goes into the title text view.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.HomeBean;

import java.util.List;

/**
 * 首页产品宫格：图标和名称
 */
public class HomeProductAdapter extends ListBaseAdapter<HomeBean.ImgArrEntity> {

    public HomeProductAdapter(Context context, List<HomeBean.ImgArrEntity> list) {
        super(context, list, R.layout.item_grid);
    }

    @Override
    protected void bindView(View view, int position) {
        // The URL goes to Glide on every bind, including rebinds of recycled cells.
        setImage(view, R.id.iv_item, mList.get(position).getImgurl());
        setText(view, R.id.tv_item_title, mList.get(position).getName());
    }
}
