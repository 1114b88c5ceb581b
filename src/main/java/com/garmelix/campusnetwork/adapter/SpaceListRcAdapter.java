/*
 * Binds the same posts into a RecyclerView, with an optional header view at adapter position 0
 * that shifts every post down by one. getItemViewType, getItemCount and getRealPosition each
 * account for that header. Each bind wires the photo grid to PhotoPreview and the comment list to
 * a SpaceCommentAdapter: a tap opens ReplyCommentActivity to reply, and a long press lets the
 * author delete their comment. The bind also makes the comment icon start a top-level comment and
 * shows a post delete button only on the current user's posts. Both deletes POST to
 * FreeSpaceManage.ashx through OkHttpManager and, on flag 1, drop the item from the in-memory list
 * and refresh.
 */
package com.garmelix.campusnetwork.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.CampusSpaceListBean;
import com.garmelix.campusnetwork.bean.SaveUpBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.activity.ReplyCommentActivity;
import com.garmelix.campusnetwork.ui.view.ExpandableTextView;
import com.garmelix.campusnetwork.ui.view.MyListview;
import com.garmelix.campusnetwork.ui.view.Mygradview;
import com.garmelix.campusnetwork.utils.DialogHelp;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SpaceListRcAdapter extends RecyclerView.Adapter<SpaceListRcAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> mlist;
    private Dialog dialog;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    /**
     * The user ID is read once at construction under the key "USERID" and later compared as a
     * string with post and comment owner IDs. Those equals calls require it to be non-null.
     */
    private final String mUserid;
    /**
     * The dialog and inflate fields hold whatever the most recent long press created. The cancel
     * and delete buttons call cancel on the field, so they act on the latest dialog.
     */
    private View inflate;
    private onShowEdittext mOnShowEdittext;

    public SpaceListRcAdapter(Context context, ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> mlist) {
        mContext = context;
        this.mlist = mlist;
        mUserid = Utils.getString(mContext, "USERID");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        // The header holder gets no click listener, and MyViewHolder skips its view lookups for
        // it.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new MyViewHolder(mHeaderView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_spacemain, parent, false);
        holder = new MyViewHolder(view);
        // The listener is attached once, at creation, and reads the post from the view's tag.
        // onBindViewHolder updates that tag, so a click always reports the post currently bound to
        // the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (CampusSpaceListBean.DataListEntity.FreeSpaceListEntity) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Uses the holder's layout position, minus one when a header exists. For example, with a
        // header, layout position 3 maps to mlist index 2.
        final int pos = getRealPosition(holder);
        holder.itemView.setTag(mlist.get(pos));
        final CampusSpaceListBean.DataListEntity.FreeSpaceListEntity freeSpaceListEntity = mlist.get(pos);
        // With recycling turned off, RecyclerView does not return this holder to its pool, so each
        // post row keeps its own views.
        holder.setIsRecyclable(false);
        // The cast requires the entity to hold an actual ArrayList, since the same list goes to
        // both the grid adapter and PhotoPreview.
        final ArrayList<String> attachmentsList = (ArrayList<String>) freeSpaceListEntity.getAttachmentsList();

        holder.gw.setAdapter(new LostPhotoAdapter(mContext, attachmentsList));
        holder.gw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the full-screen preview at the tapped photo's index, without a delete
                // button. The context must be an Activity for start to accept it.
                PhotoPreview.builder()
                        .setPhotos(attachmentsList)
                        .setCurrentItem(position)
                        .setShowDeleteButton(false)
                        .start((Activity) mContext);
            }
        });
        if (freeSpaceListEntity != null) {
            // Keeps the first 16 characters and swaps the T for two spaces, so yyyy-MM-ddTHH:mm:ss
            // becomes yyyy-MM-dd  HH:mm. A createTime shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            String time = freeSpaceListEntity.getCreateTime().substring(0, 16).replace("T", "  ");
            holder.tv_lv_space_name.setText(freeSpaceListEntity.getUserName());
            holder.tv_lv_space_content.setText(freeSpaceListEntity.getContent());
            holder.tv_lv_space_creattime.setText(time);
            Glide.with(mContext).load(freeSpaceListEntity.getPhoto()).into(holder.iv_lv_space_comment_head);
        }
        final ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity.FreeSpaceCommentListEntity>
                freeSpaceCommentList = (ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity.
                FreeSpaceCommentListEntity>) freeSpaceListEntity.getFreeSpaceCommentList();
        // The comment list object is shared with this adapter, so removing an entry from it and
        // notifying spaceCommentAdapter updates the nested list in place.
        final SpaceCommentAdapter spaceCommentAdapter = new SpaceCommentAdapter(mContext, freeSpaceCommentList);
        holder.lv_lv_space_conment.setAdapter(spaceCommentAdapter);

        holder.lv_lv_space_conment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replying to a comment passes that comment's id as FLAG, together with its
                // sender's name and the post id.
                String name = freeSpaceCommentList.get(position).getSendName();
                int parentid = freeSpaceCommentList.get(position).getId();
                int freespaceid = freeSpaceListEntity.getId();
                Intent intent = new Intent(mContext, ReplyCommentActivity.class);
                intent.putExtra("FLAG", parentid);
                intent.putExtra("FREESPACENAME", name);
                intent.putExtra("FREESPACEID", freespaceid);
                mContext.startActivity(intent);
            }
        });
        holder.lv_lv_space_conment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The sender id is turned into a string so it can be compared with the stored user
                // id. Only the comment's author gets the delete dialog.
                String sendid = freeSpaceCommentList.get(position).getSendId() + "";
                if (mUserid.equals("" + sendid)) {
                    final int commentid = freeSpaceCommentList.get(position).getId();
                    // A new dialog and layout are built on every qualifying long press, and
                    // overwrite the fields.
                    dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
                    inflate = LayoutInflater.from(mContext).inflate(R.layout.delete_dialog, null);
                    TextView dialog_delete = (TextView) inflate.findViewById(R.id.dialog_delete);
                    TextView dialog_cancle = (TextView) inflate.findViewById(R.id.dialog_cancle);

                    dialog_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    dialog_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The form body sends method=FreeSpaceCommentDelete and Id set to the
                            // comment's server id.
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            String url = "http://www.campus-network.example/WebAPP/FreeSpaceManage.ashx";
                            hashMap.put("method", "FreeSpaceCommentDelete");
                            hashMap.put("Id", commentid + "");

                            OkHttpManager.getInstance().postRequest(url, new BaseCallBack<SaveUpBean>() {
                                @Override
                                protected void OnRequestBefore(Request request) {

                                }

                                @Override
                                protected void onFailure(Request request, Exception e) {
                                    ToastUtil.showToast("网络异常");
                                }

                                @Override
                                protected void onSuccess(Call call, Response response, SaveUpBean saveUpBean) {
                                    // On flag 1, the comment at the long-pressed index is removed
                                    // and the nested list is redrawn. Any other flag only shows
                                    // the server's message. A null bean does nothing.
                                    if (saveUpBean != null) {
                                        if (saveUpBean.getFlag() == 1) {
                                            ToastUtil.showToast(saveUpBean.getMessage());
                                            freeSpaceCommentList.remove(position);
                                            spaceCommentAdapter.notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showToast(saveUpBean.getMessage());
                                        }
                                    }
                                }

                                @Override
                                protected void onEror(Response response, int errorCode, Exception e) {
                                    ToastUtil.showToast("网络异常");
                                }

                                @Override
                                protected void inProgress(int progress, long total, int id) {

                                }
                            }, hashMap);

                            // The dialog closes as soon as postRequest returns; the callback above
                            // handles the result.
                            dialog.cancel();
                        }
                    });

                    dialog.setContentView(inflate);
                    Window dialogWindow = dialog.getWindow();
                    // Anchors the sheet to the bottom edge. With bottom gravity, lp.y lifts it 10
                    // pixels off that edge.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.y = 10;
                    dialogWindow.setAttributes(lp);
                    dialog.show();
                }

                // Returning true consumes the long press even when no dialog is shown, so no item
                // click follows it.
                return true;
            }
        });
        holder.iv_lv_space_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到评论页面
                int FreeSpaceId = freeSpaceListEntity.getId();
                String name = freeSpaceListEntity.getUserName();
                Intent intent = new Intent(mContext, ReplyCommentActivity.class);
                // FLAG 0 marks a new top-level comment on the post, unlike the comment id sent
                // when replying to a comment.
                intent.putExtra("FLAG", 0);
                intent.putExtra("FREESPACENAME", name);
                intent.putExtra("FREESPACEID", FreeSpaceId);
                mContext.startActivity(intent);
            }
        });
        int userId = freeSpaceListEntity.getUserId();
        // The post's numeric user id is turned into a string to match the stored ID. The delete
        // button is visible only to the post's owner.
        if (mUserid.equals("" + userId)) {
            holder.tv_lv_space_delete.setVisibility(View.VISIBLE);
        } else {
            holder.tv_lv_space_delete.setVisibility(View.GONE);
        }
        holder.tv_lv_space_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through a confirm dialog. The positive button sends the request,
                // and the negative one only shows a toast.
                DialogHelp.getConfirmDialog(mContext, "确定删除吗", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (freeSpaceListEntity != null) {
                            int id = freeSpaceListEntity.getId();

                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            String url = "http://www.campus-network.example/WebAPP/FreeSpaceManage.ashx";
                            // The post delete uses method=FreeSpaceDelete with Id set to the
                            // post's server id.
                            hashMap.put("method", "FreeSpaceDelete");
                            hashMap.put("Id", id + "");

                            OkHttpManager.getInstance().postRequest(url, new BaseCallBack<SaveUpBean>() {
                                @Override
                                protected void OnRequestBefore(Request request) {

                                }

                                @Override
                                protected void onFailure(Request request, Exception e) {
                                    ToastUtil.showToast("网络异常");
                                }

                                @Override
                                protected void onSuccess(Call call, Response response, SaveUpBean saveUpBean) {
                                    if (saveUpBean != null) {
                                        // A flag of 1 means the server deleted the post. It is
                                        // removed as the entry bound here, whatever its index is
                                        // now, and the full refresh rebinds every row.
                                        if (saveUpBean.getFlag() == 1) {
                                            ToastUtil.showToast(saveUpBean.getMessage());
                                            mlist.remove(freeSpaceListEntity);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                protected void onEror(Response response, int errorCode, Exception e) {
                                    ToastUtil.showToast("网络异常");
                                }

                                @Override
                                protected void inProgress(int progress, long total, int id) {

                                }
                            }, hashMap);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.showToast("取消");
                    }
                }).show();

            }
        });
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show up here after a notify.
     */
    public ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> getMlist() {
        return mlist;
    }

    /**
     * Replaces the backing list and redraws every row; the header, if any, is unaffected.
     */
    public void setMlist(ArrayList<CampusSpaceListBean.DataListEntity.FreeSpaceListEntity> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_lv_space_name;
        private TextView tv_lv_space_creattime;
        private TextView tv_lv_space_delete;
        private ExpandableTextView tv_lv_space_content;
        private MyListview lv_lv_space_conment;
        private Mygradview gw;
        private ImageView iv_lv_space_comment_head;
        private ImageView iv_lv_space_comment;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Skipping the lookups leaves every field null for the header. This check depends on
            // setHeaderView running before the header holder is created.
            if (itemView != mHeaderView) {
                gw = (Mygradview) itemView.findViewById(R.id.gw_lv_space);
                tv_lv_space_name = (TextView) itemView.findViewById(R.id.tv_lv_space_name);
                tv_lv_space_creattime = (TextView) itemView.findViewById(R.id.tv_lv_space_creattime);
                tv_lv_space_delete = (TextView) itemView.findViewById(R.id.tv_lv_space_delete);
                tv_lv_space_content = (ExpandableTextView) itemView.findViewById(R.id.tv_lv_space_content);
                lv_lv_space_conment = (MyListview) itemView.findViewById(R.id.lv_lv_space_conment);
                iv_lv_space_comment_head = (ImageView) itemView.findViewById(R.id.iv_lv_space_comment_head);
                iv_lv_space_comment = (ImageView) itemView.findViewById(R.id.iv_lv_space_comment);
            }
        }
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, CampusSpaceListBean.DataListEntity.FreeSpaceListEntity lostItem);
    }

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Only position 0 is announced as inserted; from then on every post index is shifted by
        // one through getRealPosition and getItemCount.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is TYPE_HEADER and every other position is TYPE_NORMAL.
        // Without a header, every position is TYPE_NORMAL.
        return (mHeaderView == null || position != 0) ? TYPE_NORMAL : TYPE_HEADER;
    }


    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // For example, 5 posts plus a header give 6 items; 0 posts plus a header still give 1, the
        // header alone.
        return mHeaderView == null ? mlist.size() : mlist.size() + 1;
    }

    //显示评论框
    public void setOnShowEdittext(onShowEdittext onShowEdittext) {
        mOnShowEdittext = onShowEdittext;
    }

    /**
     * Callback carrying a position, registered through setOnShowEdittext.
     */
    public interface onShowEdittext {
        void show(int position);
    }
}
