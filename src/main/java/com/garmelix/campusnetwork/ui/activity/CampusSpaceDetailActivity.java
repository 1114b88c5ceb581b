/*
 * Shows one free-space post with its author, text, photo grid and comments, and lets the current
 * user comment, reply, delete their own comments and delete the post if they wrote it. The post id
 * comes from the intent and the user id from stored settings in initContentView. initView builds a
 * list whose header holds the post and whose rows are the comments. initData sends a
 * FreeSpaceDetails request and fills the header and the shared mCommentList from the reply.
 * onResume calls initData, so the page reloads each time it returns to the front, and the
 * deletions are separate POSTs to the same endpoint, chosen by the method parameter.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.LostPhotoAdapter;
import com.garmelix.campusnetwork.adapter.SpaceDetailCommentAdapter;
import com.garmelix.campusnetwork.bean.SaveUpBean;
import com.garmelix.campusnetwork.bean.SpaceDetailBean;
import com.garmelix.campusnetwork.http.BaseCallBack;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.view.ExpandableTextView;
import com.garmelix.campusnetwork.ui.view.Mygradview;
import com.garmelix.campusnetwork.utils.DialogHelp;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as the item-click listener for the comment list and as the click listener for the send and
 * delete views in the header, choosing the action by view id.
 */
public class CampusSpaceDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private Toolbar mTb_campucspacedetail;
    private ImageView mIv_spacedetail_photo;
    private ImageView mIv_spacedetail_commentsend;
    private ExpandableTextView mTv_spacedetail_content;
    private TextView mTv_spacedetail_creattime;
    private TextView mTv_spacedetail_name;
    private TextView mTv_spacedetail_delete;
    private Mygradview mGw_spacedetail;
    private ListView mLv_spacedetail_conment;
    /**
     * Post id from the FREESPACEID extra, 0 when the extra is missing; it is sent as the Id of the
     * details request.
     */
    private int mFreespaceid;
    /**
     * Current user's id as text; numeric ids are turned into strings and compared with it to
     * decide which delete actions are offered.
     */
    private String mUserid;
    /**
     * Last post loaded by initData; it stays null until the first successful reply, so the click
     * handlers check it before use.
     */
    private SpaceDetailBean.DataEntity mData;
    /**
     * Comment rows shown below the header; the adapter is built on this same list, and list
     * position p maps to index p - 1 here.
     */
    private ArrayList<SpaceDetailBean.DataEntity.FreeSpaceCommentListEntity> mCommentList = new ArrayList<>();
    private SpaceDetailCommentAdapter mSpaceDetailCommentAdapter;
    private View inflate;
    private Dialog dialog;
    /**
     * Id of the comment picked by the latest long-click, read later by sendDeleteComment when it
     * builds the request.
     */
    private int mCommentid;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_campus_space_detail);
        mFreespaceid = getIntent().getIntExtra("FREESPACEID", 0);
        mUserid = Utils.getString(this, "USERID");
    }

    @Override
    protected void initView() {
        // Inflated without a parent because the ListView adopts it below as its header.
        View headerView = getLayoutInflater().inflate(R.layout.headview_spacedetail, null);
        mIv_spacedetail_photo = (ImageView) headerView.findViewById(R.id.iv_spacedetail_photo);
        mIv_spacedetail_commentsend = (ImageView) headerView.findViewById(R.id.iv_spacedetail_commentsend);
        mGw_spacedetail = (Mygradview) headerView.findViewById(R.id.gw_spacedetail);
        mLv_spacedetail_conment = (ListView) findViewById(R.id.lv_spacedetail_conment);
        mTv_spacedetail_content = (ExpandableTextView) headerView.findViewById(R.id.tv_spacedetail_content);
        mTv_spacedetail_creattime = (TextView) headerView.findViewById(R.id.tv_spacedetail_creattime);
        mTv_spacedetail_delete = (TextView) headerView.findViewById(R.id.tv_spacedetail_delete);
        mTv_spacedetail_name = (TextView) headerView.findViewById(R.id.tv_spacedetail_name);
        mTb_campucspacedetail = (Toolbar) findViewById(R.id.tb_campucspacedetail);
        setSupportActionBar(mTb_campucspacedetail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_campucspacedetail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSpaceDetailCommentAdapter = new SpaceDetailCommentAdapter(this, mCommentList);
        // The header is added before setAdapter, since older Android versions reject addHeaderView
        // once an adapter is set.
        mLv_spacedetail_conment.addHeaderView(headerView);
        mLv_spacedetail_conment.setAdapter(mSpaceDetailCommentAdapter);
        mLv_spacedetail_conment.setOnItemClickListener(this);
        mIv_spacedetail_commentsend.setOnClickListener(this);
        mTv_spacedetail_delete.setOnClickListener(this);
        // Only registers the long-click listener; nothing is deleted at this point.
        deleteComment();
    }

    /**
     * 删除评论
     */
    private void deleteComment() {
        // Deletion is offered only for comments the current user sent. A long press on row 3
        // checks mCommentList index 2, and if its sender id matches mUserid, it opens an action
        // sheet at the bottom of the screen.
        mLv_spacedetail_conment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position 0 is the header view
                if (position > 0 && mUserid.equals(mCommentList.get(position - 1).getSendId() + "")) {
                    // Kept in a field because the delete button's listener runs later; position is
                    // also captured so the row can be removed once the server confirms.
                    mCommentid = mCommentList.get(position - 1).getId();
                    dialog = new Dialog(CampusSpaceDetailActivity.this,
                            R.style.ActionSheetDialogStyle);
                    inflate = LayoutInflater.from(CampusSpaceDetailActivity.this).inflate(R.layout.delete_dialog, null);
                    TextView dialog_delete= (TextView) inflate.findViewById(R.id.dialog_delete);
                    TextView dialog_cancle= (TextView) inflate.findViewById(R.id.dialog_cancle);
                    dialog_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendDeleteComment(position);
                            dialog.cancel();
                        }
                    });
                    dialog.setContentView(inflate);
                    Window dialogWindow = dialog.getWindow();
                    // The sheet is pinned to the bottom edge, and the y value of 10 lifts it
                    // slightly off that edge.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.y = 10;
                    dialogWindow.setAttributes(lp);
                    dialog.show();
                }
                // Returning true consumes every long press, including presses on the header and on
                // other users' comments, so onItemClick does not also fire for it.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Parameter map: method names the server action and Id names the post.
        hashMap.put("method", "FreeSpaceDetails");
        hashMap.put("Id", mFreespaceid + "");
        OkHttpManager.getInstance().postRequest("http://www.campus-api.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<SpaceDetailBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, SpaceDetailBean spaceDetailBean) {
                super.onSuccess(call, response, spaceDetailBean);
                if (spaceDetailBean != null) {
                    // Flag 1 marks success; any other flag, or a null reply, leaves the screen
                    // content unchanged.
                    if (spaceDetailBean.getFlag()==1) {
                        mData = spaceDetailBean.getData();
                        //内容的发布者id
                        int userId = mData.getUserId();
                        // The delete-post link is shown only when the current user wrote the post.
                        if (mUserid.equals(userId + "")) {
                            mTv_spacedetail_delete.setVisibility(View.VISIBLE);
                        } else {
                            mTv_spacedetail_delete.setVisibility(View.GONE);
                        }
                        final ArrayList<String> attachmentsList = (ArrayList<String>) mData.getAttachmentsList();
                        List<SpaceDetailBean.DataEntity.FreeSpaceCommentListEntity> freeSpaceCommentList = mData.getFreeSpaceCommentList();
                        // The list is cleared and refilled rather than replaced, because the
                        // adapter was built on this list instance.
                        mCommentList.clear();
                        mCommentList.addAll(freeSpaceCommentList);
                        String userName = mData.getUserName();
                        String content = mData.getContent();
                        String createTime = mData.getCreateTime();
                        String photo = mData.getPhoto();
                        mTv_spacedetail_name.setText(userName);
                        mTv_spacedetail_content.setText(content);
                        // The server time separates date and time with T; replacing it shows a
                        // space instead.
                        mTv_spacedetail_creattime.setText(createTime.replace("T", " "));
                        Glide.with(CampusSpaceDetailActivity.this).load(photo).into(mIv_spacedetail_photo);
                        mGw_spacedetail.setAdapter(new LostPhotoAdapter(CampusSpaceDetailActivity.this, attachmentsList));
                        mGw_spacedetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Opens a full-screen viewer over all attachments, starting at the
                                // tapped one, with the delete button hidden.
                                PhotoPreview.builder()
                                        .setPhotos(attachmentsList)
                                        .setCurrentItem(position)
                                        .setShowDeleteButton(false)
                                        .start(CampusSpaceDetailActivity.this);
                            }
                        });
                        // Hands the refreshed list to the adapter so the rows are redrawn.
                        mSpaceDetailCommentAdapter.setComment(mCommentList);
                    }
                }
            }
        },hashMap);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view
        if (mData!=null && position > 0) {
            // Replying to a comment: FLAG carries the parent comment id, FREESPACENAME the
            // commenter's name and FREESPACEID the post id.
            int parentid = mCommentList.get(position - 1).getId();
            String name = mCommentList.get(position - 1).getSendName();
            int freespaceid = mData.getId();
            Intent intent = new Intent(this, ReplyCommentActivity.class);
            intent.putExtra("FLAG", parentid);
            intent.putExtra("FREESPACENAME", name);
            intent.putExtra("FREESPACEID", freespaceid);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_spacedetail_delete:
                // Deleting the whole post asks for confirmation first. If the server confirms, the
                // activity closes; otherwise the server's message is shown.
                DialogHelp.getConfirmDialog(this, "确定删除吗", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mData!=null) {
                            int id = mData.getId();
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("method", "FreeSpaceDelete");
                            hashMap.put("Id", id + "");
                            OkHttpManager.getInstance().postRequest("http://www.campus-api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<SaveUpBean>() {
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
                                        if (saveUpBean.getFlag()==1) {
                                            ToastUtil.showToast(saveUpBean.getMessage());
                                            // Leaves the detail page, since the post has been
                                            // deleted on the server.
                                            finish();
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
                            },hashMap);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.showToast("取消");
                    }
                }).show();
                break;
            case R.id.iv_spacedetail_commentsend:
                if (mData != null) {
                    int FreeSpaceId = mData.getId();
                    String name = mData.getUserName();
                    Intent intent = new Intent(CampusSpaceDetailActivity.this, ReplyCommentActivity.class);
                    // FLAG 0 marks a comment on the post itself rather than a reply to a comment,
                    // and the post author's name is passed as FREESPACENAME.
                    intent.putExtra("FLAG", 0);
                    intent.putExtra("FREESPACENAME", name);
                    intent.putExtra("FREESPACEID", FreeSpaceId);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 发送删除评论
     */
    private void sendDeleteComment(final int position) {
        // Sends the comment id saved by the long-click; position is used only afterwards, to drop
        // the row.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "FreeSpaceCommentDelete");
        hashMap.put("Id", mCommentid + "");
        OkHttpManager.getInstance().postRequest("http://www.campus-api.example/WebAPP/FreeSpaceManage.ashx", new BaseCallBack<SaveUpBean>() {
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
                    if (saveUpBean.getFlag()==1) {
                        ToastUtil.showToast(saveUpBean.getMessage());
                        // Position counts the header, so the comment at list position 3 is index 2
                        // here; the row is removed locally instead of reloading the whole post.
                        mCommentList.remove(position - 1);
                        mSpaceDetailCommentAdapter.notifyDataSetChanged();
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
        },hashMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the post each time the activity comes back to the front, so the header and
        // comments match the server again, for example after ReplyCommentActivity closes.
        initData();
    }
}
