/*
 * Binds job posts into the shared list row without an image. It shows the title, then price and
 * working time joined on one line, the address and the creation time.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.PartJobInfo;

import java.util.List;

/**
 * 兼职列表：职位、薪资、工作时间、地点、发布时间
 */
public class PartJobAdapter extends ListBaseAdapter<PartJobInfo.DataListEntity> {

    public PartJobAdapter(Context context, List<PartJobInfo.DataListEntity> list) {
        super(context, list, R.layout.item_list);
    }

    @Override
    protected void bindView(View view, int position) {
        PartJobInfo.DataListEntity job = mList.get(position);
        // Jobs have no picture, so the row image is hidden.
        view.findViewById(R.id.iv_item).setVisibility(View.GONE);
        setText(view, R.id.tv_item_title, job.getTitle());
        // For example, price 50/day and working time 9-17 show as "50/day  9-17", with two spaces
        // between them.
        setText(view, R.id.tv_item_content, job.getPrice() + "  " + job.getWorkingTime());
        setText(view, R.id.tv_item_info, job.getAddress());
        setText(view, R.id.tv_item_time, job.getCreateTime());
    }
}
