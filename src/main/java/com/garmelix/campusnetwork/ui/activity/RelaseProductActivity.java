/*
 * Collects a second-hand product listing (text fields, a chosen time and photos) and posts it to
 * the server as one JSON string. Photos come either from the camera via TakePhoto, with crop and
 * compression, or from the PhotoPicker gallery. Each photo path is added to both datas and all in
 * the same order, so the grid adapter, the preview and the upload see the same photos.
 * initContentView calls getTakePhoto(), which sets the takePhoto field that the grid click handler
 * later reads directly, so it must run first. sendpost validates the fields, encodes every photo
 * in all as a string attachment, and finishes the screen once the server reports success.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.PhotoAdapter;
import com.garmelix.campusnetwork.bean.SaveUpBean;
import com.garmelix.campusnetwork.http.FileCallBack;
import com.garmelix.campusnetwork.http.OkHttpManager;
import com.garmelix.campusnetwork.ui.view.Mygradview;
import com.garmelix.campusnetwork.utils.ImageUtils;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.garmelix.campusnetwork.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布到二手市场页面
 */
public class RelaseProductActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
	/**
	 * Paths returned by the last PhotoPicker result; they are copied into datas and all.
	 */
	private ArrayList<String> mPhotos;
	private Mygradview mGw_release_product_photo;
	private Toolbar mTb_release_product;
	private PhotoAdapter mPhotoAdapter;
	private EditText mEt_release_product_fbr;
	private EditText mEt_release_product_fbdd;
	private EditText mEt_release_product_lxfs;
	private EditText mEt_release_product_pprice;
	private EditText mEt_release_product_cprice;
	private EditText mEt_release_product_ms;
	private EditText mEt_release_product_title;
	private TextView mTv_release_product_fbsj;
	private TextView mTv_release_product_send;
	/**
	 * One map per photo, each holding its path under the key "path"; its size tells whether a grid
	 * click is on an existing photo or on the add cell.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	/**
	 * Photo paths in the same order as datas; used for the preview and as the upload attachments.
	 */
	ArrayList<String> all = new ArrayList<String>();
	private String  mUserid;
	private JSONObject mJson;
	private JSONObject mObj;
	private JSONArray mJsonarray;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_relase_product);
		// Read once here and sent as UserId in the upload.
		this.mUserid = Utils.getString(RelaseProductActivity.this, "USERID");
		// savedInstanceState is passed so that TakePhoto can restore its state after the activity
		// is recreated.
		getTakePhoto().onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mTb_release_product = (Toolbar) findViewById(R.id.tb_release_product);
		mEt_release_product_title = (EditText) findViewById(R.id.et_release_product_title);
		mEt_release_product_ms = (EditText) findViewById(R.id.et_release_product_ms);
		mEt_release_product_cprice = (EditText) findViewById(R.id.et_release_product_cprice);
		mEt_release_product_pprice = (EditText) findViewById(R.id.et_release_product_pprice);
		mEt_release_product_lxfs = (EditText) findViewById(R.id.et_release_product_lxfs);
		mEt_release_product_fbdd = (EditText) findViewById(R.id.et_release_product_fbdd);
		mEt_release_product_fbr = (EditText) findViewById(R.id.et_release_product_fbr);
		mGw_release_product_photo = (Mygradview) findViewById(R.id.gw_release_product_photo);
		mTv_release_product_fbsj = (TextView) findViewById(R.id.tv_release_product_fbsj);
		mTv_release_product_send = (TextView) findViewById(R.id.tv_release_product_send);

		mTv_release_product_fbsj.setOnClickListener(this);
		mTv_release_product_send.setOnClickListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Converts the system result into TakePhoto's permission type and resumes the call kept in
		// invokeParam by invoke().
		PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
	}
	private TakePhoto takePhoto;
	private InvokeParam invokeParam;
	public TakePhoto getTakePhoto(){
		if (takePhoto==null){
			// Created lazily and only once; the proxy routes each TakePhoto call through invoke()
			// on this listener, so the permission check runs before the call.
			takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
		}
		return takePhoto;
	}

	@Override
	public void takeSuccess(TResult result) {
		Log.i("joe", "takeSuccess："+result.getImage().getCompressPath());
		showImg(result.getImages());
	}
	private void showImg(ArrayList<TImage> images) {
		// Only the compressed path of the last image in the result is used.
		String pathName = images.get(images.size()-1).getCompressPath();
		// photoPath adds to datas and refreshes the grid, then the path goes into all, so both
		// lists grow together.
		photoPath(pathName);
		all.add(pathName);
	}

	/**
	 * A failed capture adds nothing to either list.
	 */
	@Override
	public void takeFail(TResult result, String msg) {

	}

	@Override
	public void takeCancel() {

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// TakePhoto's state is written into the bundle before the base class saves its own.
		getTakePhoto().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
				invokeParam.getMethod());
		// When the permission is still pending, the call is kept so that
		// onRequestPermissionsResult can hand it back to PermissionManager.
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}

	/**
	 * These views and the dialog are rebuilt on every grid click.
	 */
	private View inflate;
	private Dialog dialog;
	private TextView mTakephoto;
	private TextView mChoosephoto;
	private TextView mCanclePhoto;
	private Uri imageUri;

	/**
	 * 初始化存储路径
	 */
	private void initFile(){
		// Each call names the file after the current milliseconds inside a campus folder on
		// external storage and creates the folder if it is missing; imageUri is where the next
		// capture is written.
		File file = new File(Environment.getExternalStorageDirectory(), "/campus/" + System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists())file.getParentFile().mkdirs();
		imageUri = Uri.fromFile(file);
	}

	private void configTakePhotoOption(TakePhoto takePhoto){
		TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
		//是否使用TakePhoto自带相册
		builder.setWithOwnGallery(true);
		takePhoto.setTakePhotoOptions(builder.create());
	}

	/**
	 * 配置压缩
	 *
	 * @param takePhoto
	 */
	private void configCompress(TakePhoto takePhoto){
		// 3145728 bytes is 3 × 1024 × 1024, which is 3 MiB; the max pixel is the larger of width
		// and height, so 800 with the current values.
		int maxSize = Integer.parseInt("3145728");
		//压缩配置
		CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize)
				.setMaxPixel(width>=height? width:height)
				.enableReserveRaw(false)
				.create();
		takePhoto.onEnableCompress(config,false);
	}
	/**
	 * Called with (height, width), which gives an 800 × 480 crop output with the current fields.
	 */
	private CropOptions getCropOptions(int height,int width){
		CropOptions.Builder builder = new CropOptions.Builder();

		builder.setOutputX(width).setOutputY(height);
		builder.setWithOwnCrop(false);
		return builder.create();

	}
	/**
	 * Shared by the crop output size and the compression pixel limit.
	 */
	private int width=800;
	private int height=480;

	@Override
	protected void initData() {

		setSupportActionBar(mTb_release_product);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 返回按钮的显示
		getSupportActionBar().setDisplayShowTitleEnabled(false);// title的显示
		// The toolbar's back arrow simply closes the screen.
		mTb_release_product.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter reads both lists, so they must stay the same length and order.
		mPhotoAdapter = new PhotoAdapter(datas,all, this);
		mGw_release_product_photo.setAdapter(mPhotoAdapter);
		mGw_release_product_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				dialog = new Dialog(RelaseProductActivity.this, R.style.ActionSheetDialogStyle);
				inflate = LayoutInflater.from(RelaseProductActivity.this).inflate(R.layout.tx_dialog, null);
				mTakephoto = (TextView)inflate.findViewById(R.id. takePhoto);
				mChoosephoto = (TextView)inflate.findViewById(R.id. choosePhoto);
				mCanclePhoto = (TextView)inflate.findViewById(R.id. canclePhoto);

				/**
				 * 拍照
				 */
				initFile();
				// A fresh file Uri is made and the compression and option settings are applied
				// again on every click, before any capture starts.
				configCompress(takePhoto);
				configTakePhotoOption(takePhoto);
				mTakephoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cropped photo is written to imageUri, and the result comes back
						// through onActivityResult and then takeSuccess.
						takePhoto.onPickFromCaptureWithCrop(imageUri,getCropOptions(height,width));
						dialog.dismiss();
					}
				});
				System.out.println("当前点："+position);
				// A position equal to datas.size() is treated as the add cell; for example, with 3
				// photos, positions 0 to 2 open the preview and position 3 opens the choice
				// dialog.
				if (datas != null&&position != datas.size()) {//选择已有图片实现预览或者选择添加图片
					PhotoPreview.builder()
							.setPhotos(all)
							.setCurrentItem(position)
							.setShowDeleteButton(false)
							.start(RelaseProductActivity.this);

				} else {
					/**
					 * 选择图片
					 */
					dialog.setContentView(inflate);
					// The dialog sits at the bottom of the screen, 10 pixels above the edge.
					Window dialogWindow = dialog.getWindow();
					dialogWindow.setGravity(Gravity.BOTTOM);
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					lp.y = 10;
					dialogWindow.setAttributes(lp);
					dialog.show();
				}
				mChoosephoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoPicker.builder()
								.setPhotoCount(8-datas.size())
								.setShowCamera(false)
								.setShowGif(true)
								.setPreviewEnabled(true)
								.start(RelaseProductActivity.this, PhotoPicker.REQUEST_CODE);
						dialog.dismiss();
					}
				});

				mCanclePhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Every result goes to TakePhoto first so that camera and crop results reach
			// takeSuccess; any exception only shows a toast, and handling goes on to the picker
			// check.
			getTakePhoto().onActivityResult(requestCode, resultCode, data);
		}catch (Exception e){
			Toast.makeText(this, "图片异常", Toast.LENGTH_SHORT).show();
		}

		// Selected photos are added one by one to datas and then all at once to all, which keeps
		// the two lists in the same order.
		if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
			if(data!=null){
				mPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
				for (String photo :mPhotos){
					photoPath(photo);
					Log.d("jjj", photo);
				}
				all.addAll(mPhotos);
			}
		}
	}

	public void photoPath(String pathName) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("path", pathName);
		datas.add(map);
		mPhotoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_release_product_fbsj:
				TimePickerView pvTime = new TimePickerView.Builder(RelaseProductActivity.this, new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {//选中事件回调
						// The chosen time is shown as "yyyy-MM-dd HH:mm", and sendpost later sends
						// that text as CreateTime.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String starttime = sdf.format(date);
						mTv_release_product_fbsj.setText(starttime);
					}
				})
						.setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
						.build();
				Calendar calendar = Calendar.getInstance();
				// The picker opens on the current time.
				pvTime.setDate(calendar);
				pvTime.show();

				break;
			case R.id.tv_release_product_send:
				sendpost();
				break;
		}
	}

	/**
	 * 上传服务器
	 */
	private void sendpost() {
		String title = mEt_release_product_title.getText().toString().trim();
		String ms = mEt_release_product_ms.getText().toString().trim();
		String currentprice = mEt_release_product_cprice.getText().toString().trim();
		String primeprice = mEt_release_product_pprice.getText().toString().trim();
		String lxfs = mEt_release_product_lxfs.getText().toString().trim();
		String fbsj = mTv_release_product_fbsj.getText().toString().trim();
		String address = mEt_release_product_fbdd.getText().toString().trim();
		String fbr = mEt_release_product_fbr.getText().toString().trim();
		
		// The fields are checked in this order: title, description, current price, contact, time,
		// address and poster. The first empty one shows its own toast and nothing is sent; the
		// original price is not checked.
		if (!title.isEmpty()) {
			if (!ms.isEmpty()) {
				if (!currentprice.isEmpty()) {
					if (!lxfs.isEmpty()) {
						if (!fbsj.isEmpty()) {
							if (!address.isEmpty()) {
								if (!fbr.isEmpty()) {
									mJson = new JSONObject();
									mJsonarray = new JSONArray();
									// Attachments are named by their index, 0.jpg, 1.jpg and so
									// on, in the order of all; a JSONException drops only that one
									// entry.
									for (int i = 0; i < all.size(); i++) {
										String filestr = all.get(i);
										try {
											mObj = new JSONObject();
											mObj.put("FileName", i + ".jpg");
											mObj.put("FileString", ImageUtils.bitmapToString(filestr));
											mJsonarray.put(mObj);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									try {
										mJson.put("UserId", mUserid);
										mJson.put("Name", title);
										mJson.put("CurrentPrice", currentprice);
										mJson.put("PrimaryPrice", primeprice);
										mJson.put("ContactName", fbr);
										mJson.put("ContactPhone", lxfs);
										mJson.put("Description", ms);
										mJson.put("Address", address);
										mJson.put("CreateTime", fbsj);
										mJson.put("Attachment", mJsonarray);
										Log.d("jee", mJsonarray.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The server reads the action from "method" and the whole
									// listing from "jsonStr".
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("method", "SecondaryMarketAdd");
									hashMap.put("jsonStr", mJson.toString());
									OkHttpManager.getInstance().postRequest("http://www.campusnet.example/WebAPP/FreeSpaceManage.ashx", new FileCallBack<SaveUpBean>(RelaseProductActivity.this) {
										@Override
										protected void onSuccess(Call call, Response response, SaveUpBean saveUpBean) {
											super.onSuccess(call, response, saveUpBean);
											if (saveUpBean != null) {
												// A flag of 1 means success: the server's message is
												// shown and the screen closes; any other flag shows
												// a generic message, and a null bean does nothing.
												if (saveUpBean.getFlag() == 1) {
													ToastUtil.showToast(saveUpBean.getMessage());
													finish();
												} else {
													ToastUtil.showToast("输入内容不符合条件");
												}
									
											}
										}
									
										@Override
										protected void onFailure(Request request, Exception e) {
											super.onFailure(request, e);
											// Transport failures show a fixed network message;
											// onEror shows the exception's own message.
											ToastUtil.showToast("网络异常");
										}
									
										@Override
										protected void onEror(Response response, int errorCode, Exception e) {
											super.onEror(response, errorCode, e);
											ToastUtil.showToast(e.getMessage());
										}
									}, hashMap);
								}else {
									ToastUtil.showToast("请输入发布人");
								}
							} else {
								ToastUtil.showToast("请输入地址");
							}
						}else {
							ToastUtil.showToast("请输入发布时间");	
						}
					} else {
						ToastUtil.showToast("请输入联系方式");
					}
				} else {
					ToastUtil.showToast("请输入价格");
				}
			} else {
				ToastUtil.showToast("请输入产品详情描述");
			}
		} else {
			ToastUtil.showToast("请输入标题");
		}
	}
}
