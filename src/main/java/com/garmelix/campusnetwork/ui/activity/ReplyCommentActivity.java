/*
 * Lets the user reply to a comment: it reads the parent id, the space id and a display name from
 * the launching intent and the user id from storage. It opens the soft keyboard after one second.
 * It sends the text, and closes the screen when the server returns flag 1. A TextWatcher keeps the
 * send button's clickable state and background in step with whether the trimmed text is empty.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.SaveUpBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.utils.InputMethodUtils;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复评论页面
 */
public class ReplyCommentActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTv_reply_finish;
	private TextView mTv_reply_send;
	private EditText mEt_reply_comment;
	private int mParentid;
	private int mFreespaceid;
	private String mName;
	private String mUserid;
	private TextView mReply_name;

	@Override
	protected void initContentView(Bundle savedInstanceState) {

		setContentView(R.layout.activity_reply_comment);
		Intent intent = getIntent();
		// The parent comment id comes from the "FLAG" extra and is 0 when it is absent; the space
		// id also defaults to 0.
		mParentid = intent.getIntExtra("FLAG", 0);
		mFreespaceid = intent.getIntExtra("FREESPACEID",0);
		mName = intent.getStringExtra("FREESPACENAME");
		this.mUserid = Utils.getString(ReplyCommentActivity.this, "USERID");
		
	}

	@Override
	protected void initView() {
		mTv_reply_finish = (TextView) findViewById(R.id.tv_reply_finish);
		mTv_reply_send = (TextView) findViewById(R.id.tv_reply_send);
		mReply_name = (TextView) findViewById(R.id.reply_name);
		mEt_reply_comment = (EditText) findViewById(R.id.et_reply_comment);
		mTv_reply_send.setClickable(false);
		mEt_reply_comment.addTextChangedListener(textwatcher);

		mTv_reply_finish.setOnClickListener(this);
		mTv_reply_send.setOnClickListener(this);
		mReply_name.setText(mName);

		/**
		 * 弹出键盘
		 */
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {  @Override
		public void run() {
			InputMethodUtils.showSoftKeyboard(mEt_reply_comment);
			timer.cancel();
		} }, 1000);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_reply_finish:
				finish();
				break;
			case R.id.tv_reply_send://发送评论
				// The text is not trimmed here, so only a fully empty field is rejected at this
				// point.
				String comment = mEt_reply_comment.getText().toString();
				if (!comment.isEmpty()) {
					sendReply(comment);
				} else {
					ToastUtil.showToast("评论不可为空");
				}
				break;
		}
	}

	/**
	 * 发送评论到服务器
	 * @param comment
	 */
	private void sendReply(String comment) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Content", comment);
			jsonObject.put("UserId", mUserid);
			// Both ids are sent as strings, through string concatenation.
			jsonObject.put("ParentId", ""+mParentid);
			jsonObject.put("FreeSpaceId", ""+mFreespaceid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("method", "FreeSpaceCommentAdd");
		hashMap.put("jsonStr", jsonObject.toString());
		OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<SaveUpBean>(ReplyCommentActivity.this) {
			@Override
			protected void onSuccess(Call call, Response response, SaveUpBean saveUpBean) {
				super.onSuccess(call, response, saveUpBean);
				if (saveUpBean != null) {
					// The server's message is shown in both cases, but the screen closes only when
					// the flag is 1.
					if (saveUpBean.getFlag()==1) {
						ToastUtil.showToast(saveUpBean.getMessage());
						finish();
					}else {
						ToastUtil.showToast(saveUpBean.getMessage());
					}
				}
			}

			@Override
			protected void onFailure(Request request, Exception e) {
				super.onFailure(request, e);
				ToastUtil.showToast("网络异常");
			}

			@Override
			protected void onEror(Response response, int errorCode, Exception e) {
				super.onEror(response, errorCode, e);
				ToastUtil.showToast(e.getMessage());
			}
		}, hashMap);
	}

	/**
	 * 监听发送按钮
	 */
	TextWatcher textwatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The text is trimmed, so input of only spaces counts as empty and turns the button
			// off.
			String reply = mEt_reply_comment.getText().toString().trim();
			if (!reply.isEmpty()) {
				mTv_reply_send.setClickable(true);
				// The background drawable changes along with the clickable state, so the user can
				// see whether sending is possible.
				mTv_reply_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_textview_bg));
			} else {
				mTv_reply_send.setClickable(false);
				mTv_reply_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_gray_bg));
			}
		}
	};

	/**
	 * A callback set from outside through setOnMessageListener; its interface has a single method
	 * that takes no arguments.
	 */
	public onMessageListener mOnMessageListener;

	public void setOnMessageListener(onMessageListener mOnMessageListener) {
		this.mOnMessageListener = mOnMessageListener;
	}

	public interface onMessageListener {
		void message();
	}
}
