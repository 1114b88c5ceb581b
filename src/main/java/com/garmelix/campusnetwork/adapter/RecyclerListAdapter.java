/*
 * Lets a RecyclerView show rows built by a ListBaseAdapter. View creation, binding and the item
 * count are all delegated to that row adapter, which also owns the data.
 */
package com.garmelix.campusnetwork.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 侧滑菜单列表用的 RecyclerView 适配器，条目由对应的列表适配器生成
 */
public class RecyclerListAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ListBaseAdapter<E> mRows;

    public RecyclerListAdapter(ListBaseAdapter<E> rows) {
        mRows = rows;
    }

    /**
     * Both adapters are notified: the row adapter for its own observers, and this one so that the
     * RecyclerView rebinds.
     */
    public void setList(List<E> list) {
        mRows.setList(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract, and
        // no child views are cached here.
        return new RecyclerView.ViewHolder(mRows.createView(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mRows.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // Uses the row adapter's own count, so a getCount override in the row adapter also sets
        // the RecyclerView's size.
        return mRows.getCount();
    }
}
