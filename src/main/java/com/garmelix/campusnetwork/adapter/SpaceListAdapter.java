/*
 * Supplies the rows of a ListView of free-space posts. Each row shows the poster's name, an avatar
 * loaded with Glide, the post text and a grid of attachment photos fed through a LostPhotoAdapter.
 * A ViewHolder stored as the row's tag lets a reused convertView skip inflation and view lookups.
 * Tapping a row's comment icon shows the row position in a toast, then passes that position to the
 * onShowEdittext listener if setOnShowEdittext registered one.
 */
package com.garmelix.campusnetwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.CampusSpaceListBean;
import com.garmelix.campusnetwork.ui.view.ExpandableTextView;
import com.garmelix.campusnetwork.ui.view.MyListview;
import com.garmelix.campusnetwork.ui.view.Mygradview;
import com.garmelix.campusnetwork.utils.SysUtils;
import com.garmelix.campusnetwork.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SpaceListAdapter extends BaseAdapter {
    private ArrayList<String> photoList = new ArrayList<>();
    private ArrayList<String> pointlist = new ArrayList<>();
    private ArrayList<String> commentList = new ArrayList<>();

    private int wh;
    private Context mContext;
    private ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> mList;
    private onShowEdittext mOnShowEdittext;
    private LinearLayout mLl_editview_main;

    public SpaceListAdapter(Context mContext, ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> list) {
        this.mContext = mContext;
        this.mList = list;
        // Three equal cell widths are derived from the screen width minus 99dp. For example, on a
        // 1080px screen where Dp2Px returns 297, the width is (1080 - 297) / 3 = 261px. The cast
        // means the context passed in must be an Activity, or construction throws
        // ClassCastException.
        wh = (SysUtils.getScreenWidth((Activity) this.mContext) - SysUtils.Dp2Px(mContext, 99.0F)) / 3;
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
        // The row id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and findViewById run only when the ListView has no view to recycle; otherwise
        // the holder comes back from the tag set below.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listview_spacemain, null);
            holder.gw = (Mygradview) convertView.findViewById(R.id.gw_lv_space);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_lv_space_comment);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_space_name);
            holder.lv_comment = (MyListview) convertView.findViewById(R.id.lv_lv_space_conment);
            holder.et = (ExpandableTextView) convertView.findViewById(R.id.tv_lv_space_content);
            holder.iv_lv_space_comment_head = (ImageView) convertView.findViewById(R.id.iv_lv_space_comment_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // photoList is a single field shared by every call. It is cleared and refilled with this
        // row's attachments before being handed to a new LostPhotoAdapter.
        photoList.clear();
        List<String> attachmentsList = mList.get(position).getAttachmentsList();
        photoList.addAll(attachmentsList);
        LostPhotoAdapter photoAdapter = new LostPhotoAdapter(mContext, photoList);
        holder.gw.setAdapter(photoAdapter);

        // The inner position parameter shadows the row position, so this toast shows the tapped
        // comment's index, not the row's.
        holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showToast(position + "");
            }
        });
        // Because position is final, the listener captures the row index of this bind. A recycled
        // view gets a fresh listener on each bind, so taps always report the current row.
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(position + "");
                if (mOnShowEdittext!=null){
                    mOnShowEdittext.show(position);
                }
            }
        });

        holder.tv_name.setText(mList.get(position).getUserName());
        Glide.with(mContext).load(mList.get(position).getPhoto()).into(holder.iv_lv_space_comment_head);
        holder.et.setText(mList.get(position).getContent());
        return convertView;
    }

    public void setOnShowEdittext(onShowEdittext onShowEdittext) {
        mOnShowEdittext = onShowEdittext;
    }

    /**
     * Callback that receives the index of the row whose comment icon was tapped.
     */
    public interface onShowEdittext {
        void show(int position);
    }

    static class ViewHolder {
        Mygradview gw;
        ImageView iv_comment;
        TextView tv_name;
        ExpandableTextView et;
        MyListview lv_comment;
        RelativeLayout rl_lv_camplus;
        TextView tv_comment_time;
        ImageView iv_lv_space_comment_head;
    }
}
