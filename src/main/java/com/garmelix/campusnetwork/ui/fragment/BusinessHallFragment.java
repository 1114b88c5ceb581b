/*
 * Shows the business-hall web page in a WebView with pull-to-refresh, plus a JavaScript bridge
 * that starts a WeChat payment. initContentView does all the setup: it enables JavaScript and DOM
 * storage, registers the bridge under the name "android" and loads the start page. It also
 * attaches a chrome client that mirrors load progress in the swipe layout, and a view client that
 * records each page URL in mCurrentUrl and tells the HideListener whether to hide. The bridge
 * reads mCurrentUrl and acts only while that page is on the expected host and port. onPageStarted
 * uses the listener with no null check, so setHideListener must be called before the first page
 * starts.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.WxPayInfo;
import com.garmelix.campusnetwork.utils.GsonUtil;
import com.garmelix.campusnetwork.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BusinessHallFragment extends BaseFragment {
    private WebView mWv_fragment_hall;
    private HideListener mHideListener;
    private WebSettings webSettings;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Volatile because onPageStarted writes it on the UI thread, while the bridge method reads it
     * on a WebView background thread.
     */
    private volatile String mCurrentUrl;

    private static boolean isHallPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "http".equalsIgnoreCase(uri.getScheme())
                && "203.0.113.10".equals(uri.getHost())
                && uri.getPort() == 8021;
    }

    @Override
    protected View initContentView(LayoutInflater inflater) {
        View view = View.inflate(getContext(), R.layout.fragment_hall, null);
        mWv_fragment_hall = (WebView) view.findViewById(R.id.wv_fragment_hall);
        // The WeChat handle is created before any page loads, so it already exists when the page
        // can first call the bridge.
        wxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        webSettings = mWv_fragment_hall.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches the bridge's annotated methods as android.toandroid(...).
        mWv_fragment_hall.addJavascriptInterface(new JavaScriptinterface(getContext()), "android");
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whatever page the WebView shows now, not the start page.
                mWv_fragment_hall.loadUrl(mWv_fragment_hall.getUrl());
            }
        });
        mWv_fragment_hall.loadUrl("http://203.0.113.10:8021/wap/home.aspx?userid=4");
        //滚动条不占位
        mWv_fragment_hall.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //获得焦点
        mWv_fragment_hall.requestFocus();
        //根据加载进度显示刷新状态
        mWv_fragment_hall.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the spinner stops. Any lower value turns it on, and the isRefreshing
                // check avoids calling setRefreshing on every progress step.
                if (newProgress == 100) {
                    swipeLayout.setRefreshing(false);
                } else {
                    if (!swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        //根据页面地址通知是否隐藏
        mWv_fragment_hall.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every link itself instead of handing it
                // to another app.
                return false;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL is recorded before the hide decision, so the bridge checks the page that
                // is now loading.
                mCurrentUrl = url;
                // Any URL that does not contain the index address sends true. Only the index page
                // sends false.
                if (!url.contains("http://203.0.113.10:8021/wap/index.aspx?idstr=67JJZr")) {
                    ToastUtil.showToast("gfds");
                    mHideListener.isHide(true);
                } else {
                    mHideListener.isHide(false);
                }
            }
        });

        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mWv_fragment_hall.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean point = false;
                // Auto-repeated back events are ignored, and back is consumed only when the
                // WebView has history to go back to; otherwise false lets the host handle the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && mWv_fragment_hall != null && mWv_fragment_hall.canGoBack()) {
                    mWv_fragment_hall.goBack();
                    point = true;
                }
                return point;
            }
        });
    }

    public class JavaScriptinterface {

        Context context;
        /**
         * Instantiate the interface and set the context
         */
        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * Start a WeChat payment with the order info sent from the web page
         */
        @JavascriptInterface
        public void toandroid(String text) {
            // Returns without doing anything unless the last page started was on the hall host and
            // port. Pages on any other origin therefore get no payment.
            if (!isHallPage(mCurrentUrl)) {
                return;
            }
            Log.d("HallPay", text);
            // text is JSON whose fields are copied one to one into the PayReq below.
            WxPayInfo wxPayInfo = GsonUtil.parseJsonToBean(text, WxPayInfo.class);

            // Without the WeChat app installed, only a toast is shown and no request is sent.
            if (wxapi.isWXAppInstalled()) {
                PayReq payReq = new PayReq();
                payReq.appId = wxPayInfo.getAppid();
                payReq.partnerId = wxPayInfo.getMch_id();
                payReq.prepayId = wxPayInfo.getPrepay_id();
                payReq.packageValue = wxPayInfo.getPackage();
                payReq.nonceStr = wxPayInfo.getNonce_str();
                payReq.timeStamp = wxPayInfo.getTimeStamp();
                payReq.sign = wxPayInfo.getSign();
                wxapi.sendReq(payReq);
            } else {
                ToastUtil.showToast("未安装微信,请安装微信支付");
            }
        }
    }

    //事件回调
    public void setHideListener(HideListener hideListener) {
        this.mHideListener = hideListener;
    }

    private IWXAPI wxapi;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed along with the fragment.
        mWv_fragment_hall.destroy();
    }
}
