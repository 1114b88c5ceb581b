/*
 * Base for the list and grid adapters. It holds the context, the backing list and one item layout
 * id. It inflates a row only when no recycled view is offered and then calls the subclass
 * bindView. RecyclerListAdapter calls createView and bindView directly, so both must work outside
 * getView.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 列表和宫格适配器的基类：一个条目布局，子类只负责填充内容
 */
public abstract class ListBaseAdapter<E> extends BaseAdapter {
    protected Context mContext;
    protected List<E> mList;
    private int mLayout;

    public ListBaseAdapter(Context context, List<E> list, int layout) {
        mContext = context;
        mList = list;
        mLayout = layout;
    }

    /**
     * Stores the caller's list reference without copying it, then redraws. Later changes the
     * caller makes to that list show up only after another notify.
     */
    public void setList(List<E> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to an item when the list
        // changes.
        return position;
    }

    public View createView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mLayout, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }
        bindView(convertView, position);
        return convertView;
    }

    /**
     * Runs for both new and recycled views, so it must set every field the row shows, or values
     * from an earlier row stay visible.
     */
    protected abstract void bindView(View view, int position);

    protected void setText(View view, int id, CharSequence text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    protected void setImage(View view, int id, Object model) {
        // Glide is bound to mContext, so loads follow that context's lifecycle.
        Glide.with(mContext).load(model).into((ImageView) view.findViewById(id));
    }
}
