/*
 * List of lost-and-found posts in which mType selects the title prefix and color. A value of 1
 * gives the 失物招领 label in blue, and any other value gives the 寻物启事 label in orange.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.LostAndFoundBean;

import java.util.List;

/**
 * 失物招领(type 1, 蓝) / 寻物启事(type 0, 橙) 列表
 */
public class LostSomeThingAdapter extends ListBaseAdapter<LostAndFoundBean.DataListEntity> {
    /**
     * Fixed at construction and shared by every row of this adapter.
     */
    private int mType;

    public LostSomeThingAdapter(Context context, List<LostAndFoundBean.DataListEntity> list, int type) {
        super(context, list, R.layout.item_list);
        mType = type;
    }

    @Override
    protected void bindView(View view, int position) {
        LostAndFoundBean.DataListEntity lost = mList.get(position);
        // Hides the image view of the shared list row, because these posts carry no picture field.
        view.findViewById(R.id.iv_item).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.tv_item_title);
        // For example, with mType 0 and title Keys, the text becomes 寻物启事:Keys.
        title.setText((mType == 1 ? "失物招领:" : "寻物启事:") + lost.getTitle());
        // The color is set on each bind, so a recycled row never keeps the wrong color.
        title.setTextColor(Color.parseColor(mType == 1 ? "#2670D2" : "#FFA500"));
        setText(view, R.id.tv_item_content, lost.getContent());
        setText(view, R.id.tv_item_info, lost.getAddress());
        setText(view, R.id.tv_item_time, lost.getLostTime());
    }
}
