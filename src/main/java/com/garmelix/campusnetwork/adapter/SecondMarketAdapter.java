/*
 * Binds each second-hand listing into the shared list row. It shows the first attachment as the
 * picture, the name, the price with a yuan sign, the address and the creation time.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.SecondMarketListBean;

import java.util.List;

/**
 * 二手市场列表：首张图片、名称、价格、地点、时间
 */
public class SecondMarketAdapter extends ListBaseAdapter<SecondMarketListBean.DataListEntity> {

    public SecondMarketAdapter(Context context, List<SecondMarketListBean.DataListEntity> list) {
        super(context, list, R.layout.item_list);
    }

    @Override
    protected void bindView(View view, int position) {
        SecondMarketListBean.DataListEntity product = mList.get(position);
        List<String> attachment = product.getAttachment();
        // A null or empty attachment list passes null to Glide instead of calling get(0), which
        // would throw on an empty list.
        setImage(view, R.id.iv_item, attachment == null || attachment.isEmpty() ? null : attachment.get(0));
        setText(view, R.id.tv_item_title, product.getName());
        // The yuan sign is added here, so a CurrentPrice of 12.5 shows as ¥12.5.
        setText(view, R.id.tv_item_content, "¥" + product.getCurrentPrice());
        setText(view, R.id.tv_item_info, product.getAddress());
        setText(view, R.id.tv_item_time, product.getCreateTime());
    }
}
