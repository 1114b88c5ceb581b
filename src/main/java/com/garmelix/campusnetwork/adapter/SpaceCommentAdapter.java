/*
 * Shows each comment under a post as a single text line. The line is built from the sender, an
 * optional reply target and the content.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.CampusSpaceListBean;

import java.util.List;

/**
 * 动态下方的评论，一条一行：“评论人 回复 被回复人: 内容”
 */
public class SpaceCommentAdapter extends ListBaseAdapter<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity.FreeSpaceCommentListEntity> {

    public SpaceCommentAdapter(Context context, List<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity.FreeSpaceCommentListEntity> list) {
        super(context, list, R.layout.item_comment);
    }

    /**
     * Shared with SpaceDetailCommentAdapter. A null or empty receiver gives the sender alone. For
     * example, A and B give "A 回复 B", while A and null give "A".
     */
    static String names(String sendName, String receiveName) {
        return receiveName == null || receiveName.isEmpty() ? sendName : sendName + " 回复 " + receiveName;
    }

    @Override
    protected void bindView(View view, int position) {
        CampusSpaceListBean.DataListEntity.FreeSpaceListEntity.FreeSpaceCommentListEntity comment = mList.get(position);
        // Example output: "A 回复 B: ok", or "A: ok" when there is no receiver.
        setText(view, R.id.tv_item_title, names(comment.getSendName(), comment.getReceiveName()) + ": " + comment.getContent());
    }
}
