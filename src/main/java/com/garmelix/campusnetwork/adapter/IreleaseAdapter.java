/*
 * Shows second-hand listings in a RecyclerView by wrapping a SecondMarketAdapter, so the rows are
 * drawn exactly as in the market list.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;

import com.garmelix.campusnetwork.bean.SecondMarketListBean;

import java.util.List;

/**
 * 我发布的二手商品（侧滑删除），条目同二手市场
 */
public class IreleaseAdapter extends RecyclerListAdapter<SecondMarketListBean.DataListEntity> {

    public IreleaseAdapter(Context context, List<SecondMarketListBean.DataListEntity> list) {
        super(new SecondMarketAdapter(context, list));
    }
}
