/*
 * Grid of chosen photos followed by one add-button cell. The total number of cells is capped by
 * mMax, so the add cell disappears once the photos fill the cap.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已选照片宫格，最后一格为添加按钮，选满后不再显示
 */
public class PhotoAdapter extends ListBaseAdapter<Map<String, Object>> {
    /**
     * Cap on the cell count, with the add button included.
     */
    private int mMax;

    /**
     * The all list is ignored, and this constructor sets the cap to 8.
     */
    public PhotoAdapter(List<Map<String, Object>> datas, ArrayList<String> all, Context context) {
        this(datas, context, 8);
    }

    PhotoAdapter(List<Map<String, Object>> datas, Context context, int max) {
        super(context, datas, R.layout.item_image);
        mMax = max;
    }

    @Override
    public int getCount() {
        // For example, 3 photos with a cap of 8 give min(4, 8) = 4 cells, and the last one is the
        // add button. With 8 photos, min(9, 8) = 8, so every cell is a photo.
        return Math.min(mList.size() + 1, mMax);
    }

    @Override
    protected void bindView(View view, int position) {
        if (position == mList.size()) {
            ImageView add = (ImageView) view.findViewById(R.id.iv_item);
            // A recycled view may still have a photo load pending, and clearing it stops that load
            // from replacing the add icon.
            Glide.clear(add);
            add.setImageResource(R.mipmap.icon_addpic);
        } else {
            // Each map must hold the image under the key path.
            setImage(view, R.id.iv_item, mList.get(position).get("path"));
        }
    }
}
