/*
 * Shows a web page in a WebView and links it to native features. The URL comes from the launching
 * intent. The WebViewClient catches navigations whose URL contains known markers and uses them to
 * start QR scanning, log out, dial a number, close this screen or confirm exit, and it shows a
 * loading dialog during each page load. A WebChromeClient sends page file inputs to a system image
 * picker, and onActivityResult returns the pick through whichever callback was stored. Pages call
 * the androidShare bridge to start a WeChat PayReq or an Alipay PayTask; mHandler takes the Alipay
 * result and loads an order page based on its status.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.alipay.PayResult;
import com.garmelix.campusnetwork.utils.AuthResult;
import com.garmelix.campusnetwork.utils.Utils;
import com.garmelix.campusnetwork.utils.WeiboDialogUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class UserWebview extends BaseActivity {

    private WebView webView;
    private WebSettings webSettings;
    private String url;
    /**
     * Request code for the scan activity; onActivityResult tells scan results from picker results
     * by comparing with this and FILE_CHOOSER_RESULT_CODE.
     */
    private int REQUEST_CODE = 200;
    /**
     * Latest raw string received from the page bridge; both bridge methods overwrite it.
     */
    private String message;

    // 支付宝支付结果消息
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created and registered again by regToWx each time a WeChat payment is requested, just before
     * sendReq.
     */
    private IWXAPI api;
    private static final String App_id = "YOUR_WECHAT_APP_ID";

    /**
     * Loading dialog for the current page load; replaced in onPageStarted and closed in
     * onPageFinished.
     */
    private Dialog mWeiboDialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user);

        webView = (WebView) findViewById(R.id.user_webView);
        // 获取要加载的地址
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        // webview设置属性
        webSettings = webView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 开启DOM storage
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("dataUrl", url);
                // Matching uses contains, so a marker anywhere in the URL, query included,
                // triggers its branch. Branches are tried top to bottom and the first match wins.
                if (url.contains("http://203.0.113.10/hyzx/scanQrCode.html")) {//扫一扫功能接口地址
                    Intent intent = new Intent(UserWebview.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else if (url.contains("http://203.0.113.10/hyzx/login.html")) {//退出登录回到登录页
                    // Clears the stored login flag and user id before opening the login screen,
                    // then closes this screen and the static MainActivity instance so back does
                    // not return to them.
                    Utils.saveBoolean(UserWebview.this, "LOGIN", false);
                    Utils.saveString(UserWebview.this, "USERID", "");
                    Intent intent = new Intent(UserWebview.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    MainActivity.instance.finish();
                } else if (url.contains("callTelAPP")) {//功能:呼叫电话功能
                    // The number is the text after the last "PP". For example, a URL ending in
                    // callTelAPP12345 gives 12345, because the marker itself ends in PP.
                    // ACTION_DIAL only fills the dialer and does not place the call.
                    String mobile = url.substring(url.lastIndexOf("PP") + 2);
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (url.contains("http://203.0.113.10/shop/index.aspx")) {//返回货源信息首页面
                    finish();
                } else if (url.contains("http://203.0.113.10/hyzx/hyzx.aspx")) {//返回首页面
                    finish();
                } else if (url.contains("http://203.0.113.10/hyzx/exit.html")) {//返回退出系统

                    // The dialog does not block. The navigation is stopped by the return true
                    // below while the user decides, and only the positive button finishes both
                    // activities.
                    final AlertDialog.Builder exitBuilder = new AlertDialog.Builder(UserWebview.this);
                    exitBuilder.setTitle("消息提示").setMessage("您确定要退出吗").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            MainActivity.instance.finish();
                        }
                    }).setNegativeButton("取消", null).show();
                } else {
                    // Unmatched URLs return false so the WebView loads them itself; every handled
                    // branch reaches the return true below.
                    return false;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Closing the old dialog first keeps at most one loading dialog open when a new
                // load starts before the previous one finished.
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                mWeiboDialog = WeiboDialogUtils.createLoadingDialog(UserWebview.this, "加载中");
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                WeiboDialogUtils.closeDialog(mWeiboDialog);
                // Calls the page's getParam function twice, first with no argument and then with a
                // fixed text. Both calls only have an effect if the loaded page defines getParam.
                webView.loadUrl("javascript:getParam()");
                String params = "来自手机内的内容！！！";
                webView.loadUrl("javascript:getParam('" + params + "')");
                super.onPageFinished(webView, s);
            }
        });

        // 设置支持图片上传
        webView.setWebChromeClient(new WebChromeClient() {
            // These overloads keep the single-Uri callback in uploadMessage, while
            // onShowFileChooser keeps the array callback in uploadMessageAboveL. All of them open
            // the same image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                // Returning true tells the WebView the chooser is handled here, so the stored
                // callback must be answered later in onActivityResultAboveL.
                return true;
            }
        });

        // The bridge object is exposed to page scripts as androidShare, and only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new JsToJava(), "androidShare");

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 把滚动条去掉
        webView.setVerticalScrollBarEnabled(false);
        /* 让webview获得焦点 */
        webView.requestFocus();
        // 重写WebView的回退事件
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is taken only on key down and only when the page has history; returning
                // false otherwise lets the activity handle back and close.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.sendEmptyMessage(1);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }

    /**
     * Message 1 means go back in the WebView; it is the only what value this handler acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    webViewGoBack();
                    break;
            }
        }
    };

    private void webViewGoBack() {
        webView.goBack();
    }

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for the image picker; it differs from REQUEST_CODE so one onActivityResult can
     * serve both flows.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Wrapped in a chooser so the user picks among apps that can return openable image
        // content.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    // 处理扫码结果和图片选择结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan with result_type 1 is only logged and type 2 shows a failure toast. A null intent
        // or missing extras end scan handling without a toast.
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String dataSao = bundle.getString("result_string");
                    Log.i("dataSao", dataSao);
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(UserWebview.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no stored callback nothing is waiting for a file, so the result is dropped.
            if (null == this.uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // Cancel or missing data gives null, which tells the page that no file was chosen.
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // The array callback is checked first. Each callback is set to null right after it
            // answers, so the same one is not answered twice.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Builds the Uri array for the array-style callback. Items from ClipData fill the array, but a
     * non-null data string then replaces it with a one-element array. For example, a single picked
     * image gives an array holding just that Uri, and cancel gives null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // The callback is answered even with null so the page's file input is released and can
        // open the chooser again.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    // 供js调用的接口，注册名为androidShare
    private class JsToJava {
        /**
         * Called from page script. A parameter containing wxPay is split on commas and read by
         * position: appId 0, partnerId 1, nonceStr 2, sign 3, prepayId 4, timeStamp 5,
         * packageValue 6, so at least seven parts are needed. Any other string is passed whole to
         * PayTask.payV2 as the order info.
         */
        @JavascriptInterface
        public void jsMethod(final String paramFromJS) {
            System.out.println("js返回结果:" + paramFromJS);
            message = "" + paramFromJS;
            final String[] s = paramFromJS.split(",");
            for (String s1 : s) {
                System.out.println("split:     " + s1);

            }
            if (paramFromJS.contains("wxPay")) {
                regToWx();
                PayReq request = new PayReq();
                request.appId = s[0];
                request.partnerId = s[1];
                request.prepayId = s[4];
                request.packageValue = s[6];
                request.nonceStr = s[2];
                request.timeStamp = s[5];
                request.sign = s[3];
                api.sendReq(request);
            } else {
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(UserWebview.this);
                        Map<String, String> result = alipay.payV2(paramFromJS, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // The pay thread cannot touch the WebView, so the result map goes to
                        // mHandler, which runs on the main thread.
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }

        @JavascriptInterface
        public void jsMethod1(final String paramFromJS) {
            System.out.println("js返回结果:" + paramFromJS);
            message = "" + paramFromJS;
            final String[] s = paramFromJS.split(",");
            for (String s1 : s) {
                System.out.println("split:     " + s1);

            }
            if (paramFromJS.contains("wxPay")) {
                regToWx();
                PayReq request = new PayReq();
                request.appId = s[0];
                request.partnerId = s[1];
                request.prepayId = s[4];
                request.packageValue = s[6];
                request.nonceStr = s[2];
                request.timeStamp = s[5];
                request.sign = s[3];
                api.sendReq(request);
            } else {
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(UserWebview.this);
                        Map<String, String> result = alipay.payV2(paramFromJS, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The status alone picks the order page that loads next; the success branch adds
                // type=1 to its query.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(UserWebview.this, "支付成功", Toast.LENGTH_SHORT).show();
                        webView.loadUrl("http://203.0.113.10/hyzx/order.aspx?type=1");
                    } else {
                        Toast.makeText(UserWebview.this, "支付失败", Toast.LENGTH_SHORT).show();
                        webView.loadUrl("http://203.0.113.10/hyzx/order.aspx");
                    }
                    break;
                }
                // Authorization counts as successful only when both the status and the result code
                // match; the auth code is shown in either toast.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(UserWebview.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(UserWebview.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 注册到微信
     *
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(UserWebview.this, App_id, true);
        // 将应用的appId注册到微信
        api.registerApp(App_id);
    }
}
