/*
 * Binds each message into the shared list row: the sender photo through Glide, then the sender
 * name, the content and the creation time.
 */
package com.garmelix.campusnetwork.adapter;

import android.content.Context;
import android.view.View;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.MessageListBean;

import java.util.List;

/**
 * 新消息：评论或回复我的人、内容、时间
 */
public class MessageListAdapter extends ListBaseAdapter<MessageListBean.DataListEntity> {

    public MessageListAdapter(Context context, List<MessageListBean.DataListEntity> list) {
        super(context, list, R.layout.item_list);
    }

    @Override
    protected void bindView(View view, int position) {
        MessageListBean.DataListEntity message = mList.get(position);
        setImage(view, R.id.iv_item, message.getSendPhoto());
        setText(view, R.id.tv_item_title, message.getSendName());
        setText(view, R.id.tv_item_content, message.getContent());
        // The row has an info field that messages have no data for, so it is set to empty rather
        // than left showing whatever the layout or an earlier bind put there.
        setText(view, R.id.tv_item_info, "");
        setText(view, R.id.tv_item_time, message.getCreateTime());
    }
}
