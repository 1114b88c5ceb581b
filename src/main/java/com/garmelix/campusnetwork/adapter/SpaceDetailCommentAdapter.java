/*
 * Binds the comments on the post detail page into the shared list row. It shows the sender photo,
 * the sender name with the reply target built by SpaceCommentAdapter.names, then the content and
 * the time.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.SpaceDetailBean;

import java.util.List;

/**
 * 动态详情的评论：头像、评论人（回复对象）、内容、时间
 */
public class SpaceDetailCommentAdapter extends ListBaseAdapter<SpaceDetailBean.DataEntity.FreeSpaceCommentListEntity> {

    public SpaceDetailCommentAdapter(Context context, List<SpaceDetailBean.DataEntity.FreeSpaceCommentListEntity> list) {
        super(context, list, R.layout.item_list);
    }

    public void setComment(List<SpaceDetailBean.DataEntity.FreeSpaceCommentListEntity> list) {
        // Passes straight through to setList, which replaces the list reference and redraws.
        setList(list);
    }

    @Override
    protected void bindView(View view, int position) {
        SpaceDetailBean.DataEntity.FreeSpaceCommentListEntity comment = mList.get(position);
        setImage(view, R.id.iv_item, comment.getSendPhoto());
        // Uses the same naming rule as the inline comments, so both screens label replies in the
        // same way.
        setText(view, R.id.tv_item_title, SpaceCommentAdapter.names(comment.getSendName(), comment.getReceiveName()));
        setText(view, R.id.tv_item_content, comment.getContent());
        // Comments have no info value, so the field is cleared rather than left with text from the
        // layout.
        setText(view, R.id.tv_item_info, "");
        setText(view, R.id.tv_item_time, comment.getCreateTime());
    }
}
