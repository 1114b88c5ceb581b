/*
 * Builds a home screen that mixes native widgets with an embedded WebView: a scrollable native
 * area holds a server-fed banner, two single-ad images and a grid of text shortcuts, and
 * homeWebView shows web pages while that area is hidden. initContentView starts three xUtils POST
 * requests that fill the banner and images asynchronously from Gson-parsed JSON. Clicks open
 * UserWebview with a URL extra, forward a string to the host Activity through CallBackValue, or
 * hide the scroll area and load a page into homeWebView. The back field and the key listener
 * decide whether Back steps through web history, re-shows the native area, or passes to the
 * Activity. File chooser requests from web pages wait in one of two callback fields until
 * onActivityResult answers them.
 */
package com.garmelix.campusnetwork.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.recker.flybanner.FlyBanner;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.bean.BannerBean;
import com.garmelix.campusnetwork.bean.ImageBean;
import com.garmelix.campusnetwork.ui.activity.LoginActivity;
import com.garmelix.campusnetwork.ui.activity.UserWebview;
import com.garmelix.campusnetwork.url.UrlUtils;
import com.garmelix.campusnetwork.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomepageFragment extends  BaseFragment implements View.OnClickListener {
    private   View mView;
    private  TextView yingye;
    private  TextView chaoshi;
    private  TextView yigou;
    private  TextView miaotuan;
    private  TextView xuezi;
    private  TextView yixue;
    private  TextView jianzhi;
    private  TextView hudong;
    private  TextView youhui;
    private  TextView chongzhi;
    private  TextView taoca;
    /**
     * Full image URLs for the banner, built by prefixing UrlUtils.UrlStrings to each ad's picture
     * path; the list is cleared and refilled on every banner response.
     */
    private List<String> banner = new ArrayList<>();
    private FlyBanner flyBanner;
    private BannerBean bannerBean;
    /**
     * Ads from the last banner response, in the same order as banner, so a click on banner
     * position n opens the link of entry n.
     */
    private List<BannerBean.AdBean> adList;
    Map<String,String> map = new HashMap<>();
    private String RoleId;
    /**
     * 1 means the next Back press that web history cannot absorb re-shows scrollView; 2 means that
     * already happened and Back falls through to the Activity. Every click that hides scrollView
     * resets it to 1.
     */
    private int back = 1;
    CallBackValue callBackValue;
    private String Userid;
    /**
     * Request code that pairs openImageChooserActivity with onActivityResult; results with any
     * other code are ignored.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Pending callback from the older openFileChooser overloads, answered with a single Uri and
     * then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered with a Uri array (or null) and then
     * cleared.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ScrollView scrollView;
    private ImageView one;
    private ImageView two;
   private WebView homeWebView;
    private WebSettings webSettings;
    private WebView webView;
    /**
     * A message with what 1 runs webViewGoBack after the key event has returned, since the key
     * listener queues it instead of calling goBack directly.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1://监听到返回操作后，将网页返回到前一个页面
                    webViewGoBack();
                    break;

            }
        }
    };
    /**
     * Contract the host Activity must implement; onClick uses it to pass a fixed string when the
     * first shortcut is tapped.
     */
    public interface CallBackValue{

        void SendMessageValue(String strValue);
    }

    /**
     * Steps homeWebView one page back; the key listener only sends the message after canGoBack
     * returned true.
     */
    private void webViewGoBack() {
        homeWebView.goBack();

    }


    @Override
    protected View initContentView(LayoutInflater inflater) {
        mView = View.inflate(getContext(), R.layout.fragment_home, null);
        Userid = Utils.getString(getActivity(), "USERID");
        RoleId = Utils.getString(getActivity(), "ROLEID");
        scrollView = (ScrollView) mView.findViewById(R.id.home_scroll);
        yingye = (TextView) mView.findViewById(R.id.home_yingyeting);
        chaoshi = (TextView) mView.findViewById(R.id.home_chaoshi);
        yigou = (TextView) mView.findViewById(R.id.home_yigou);
        miaotuan = (TextView) mView.findViewById(R.id.home_miaotuan);
        xuezi = (TextView) mView.findViewById(R.id.home_xuezi);
        yixue = (TextView) mView.findViewById(R.id.home_yixue);
        jianzhi = (TextView) mView.findViewById(R.id.home_jianzhi);
        hudong = (TextView) mView.findViewById(R.id.home_xiaoyuan);
        youhui = (TextView) mView.findViewById(R.id.home_youhui);
        chongzhi = (TextView) mView.findViewById(R.id.home_chongzhi);
        taoca = (TextView) mView.findViewById(R.id.home_taocan);
        one = (ImageView) mView.findViewById(R.id.home_image_one);
        two = (ImageView) mView.findViewById(R.id.home_image_two);
        flyBanner = (FlyBanner) mView.findViewById(R.id.home_banner);
        homeWebView = (WebView) mView.findViewById(R.id.home_webView);
        webView = (WebView) mView.findViewById(R.id.home_web_view);
        yingye.setOnClickListener(this);
        chaoshi.setOnClickListener(this);
        yigou.setOnClickListener(this);
        miaotuan.setOnClickListener(this);
        xuezi.setOnClickListener(this);
        yixue.setOnClickListener(this);
        jianzhi.setOnClickListener(this);
        hudong.setOnClickListener(this);
        youhui.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        taoca.setOnClickListener(this);
        // The requests start only after all views they touch (flyBanner, one, two) are bound
        // above.
        loadBanner();
        loadImageOne();
        loadImageTwo();
        webSettings = homeWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//如果不设置就不能储存
        homeWebView.setWebViewClient(new WebViewClient() {

            // Returning true stops homeWebView from loading the URL: the shop index page re-shows
            // the native area instead, and the login page opens LoginActivity. Any other URL
            // returns false and loads normally. Matching uses contains, so URLs with extra query
            // parameters still match.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http://203.0.113.10/shop/index.aspx")) {
                    scrollView.setVisibility(View.VISIBLE);
                }else if(url.contains("http://203.0.113.10/hyzx/login.html")){
                    Intent intent= new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    return false;
                }
                return true;
            }

        });
        homeWebView.setWebChromeClient(new WebChromeClient() {
            // 旧版 WebView 的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                // Returning true means the callback will be answered later, which
                // onActivityResultAboveL does even when the user cancels.
                return true;
            }
        });
        homeWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        homeWebView.setVerticalScrollBarEnabled(false);
        homeWebView.requestFocus();
        // The shop index page, with the user and role ids as query parameters, goes into the
        // second WebView; homeWebView gets a URL only from the two in-place shortcuts in onClick.
        webView.loadUrl("http://203.0.113.10/shop/index.aspx?id="+Userid+"&roleid="+RoleId);
        Log.i("dataRoid","角色Id"+RoleId+"用户id"+Userid);
        // Only ACTION_DOWN is handled. Trace after tapping a shortcut that hides scrollView (back
        // = 1): each Back press steps back while history remains; once canGoBack is false, the
        // next press shows scrollView, sets back to 2 and is consumed; the press after that
        // returns false so the Activity handles it. The listener fires only while homeWebView has
        // focus.
        homeWebView.setOnKeyListener(new View.OnKeyListener()//webview can go back
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && homeWebView.canGoBack()) {
                        handler.sendEmptyMessage(1);
                        return true;

                    } else{
                        if (back == 1) {
                            scrollView.setVisibility(View.VISIBLE);
                            back = 2;
                            return true;
                        }else{
                            return false;
                        }

                    }
                } else {
                    return false;
                }

            }
        });
        return mView;
    }

    /**
     * Opens the system chooser for openable image content; both callback kinds share it, and the
     * pick arrives in onActivityResult under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    private void loadImageTwo() {
        // Posts op and id 21 both in the query string and in the body, then shows only the first
        // returned ad in the second image.
        RequestParams params = new RequestParams("http://203.0.113.10/ashx/ad.ashx?op=getAdByBanID&id=21");
        params.addBodyParameter("op","getAdByBanID");
        params.addBodyParameter("id","21");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("dataTwo",result);
                Gson gson=new Gson();
                ImageBean bean = gson.fromJson(result, ImageBean.class);
                // Stops if the fragment has been detached (no Activity for Glide) or the list is
                // empty, which also keeps get(0) from throwing.
                if (getActivity() == null || bean.getAd().isEmpty()) {
                    return;
                }
                   // The image URL is the shared prefix from UrlUtils followed by the ad's picture
                   // path.
                   Glide.with(getActivity()).load(UrlUtils.UrlStrings+bean.getAd().get(0).getPicture()).into(two);
              // The listener is attached only after a successful response, so before that or after
              // a failed request the image does nothing on tap. Tapping hides the native area and
              // sets back to 1 before opening the ad's link in UserWebview.
              two.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      scrollView.setVisibility(View.GONE);
                      back = 1;
                      Intent inten6 = new Intent(getActivity(), UserWebview.class);
                      inten6.putExtra("url", bean.getAd().get(0).getLinkdi());
                      startActivity(inten6);
                  }
              });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void loadImageOne() {
        // Same flow as loadImageTwo, but with id 20 and into the first image.
        RequestParams params = new RequestParams("http://203.0.113.10/ashx/ad.ashx?op=getAdByBanID&id=20");
        params.addBodyParameter("op","getAdByBanID");
        params.addBodyParameter("id","20");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("dataOne",result);
                Gson gson=new Gson();
                ImageBean bean = gson.fromJson(result, ImageBean.class);
                if (getActivity() == null || bean.getAd().isEmpty()) {
                    return;
                }
                Glide.with(getActivity()).load(UrlUtils.UrlStrings+bean.getAd().get(0).getPicture()).into(one);
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollView.setVisibility(View.GONE);
                        back = 1;
                        Intent inten6 = new Intent(getActivity(), UserWebview.class);
                        inten6.putExtra("url", bean.getAd().get(0).getLinkdi());
                        startActivity(inten6);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void loadBanner() {
        // Fetches the slide list, rebuilds banner from it, hands the URLs to FlyBanner and maps
        // clicks back to adList by position.
        RequestParams params = new RequestParams("http://203.0.113.10/ashx/ad.ashx?op=indexSlideAd1");
        params.addBodyParameter("op","indexSlideAd");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("dataBaner",result);
                Gson gson=new Gson();
                bannerBean = gson.fromJson(result, BannerBean.class);
                adList = new ArrayList<>();
                if(adList!=null){
                    adList.clear();
                }
                if(banner!=null){
                    banner.clear();
                }
                adList = bannerBean.getAd();
                // Each ad adds one URL, so three ads give banner positions 0 to 2, matching adList
                // indexes 0 to 2.
                for (int i=0; i<adList.size(); i++){

                    banner.add(UrlUtils.UrlStrings+adList.get(i).getPicture());
                }
                flyBanner.setImagesUrl(banner);
                flyBanner.setPoinstPosition(1);
                flyBanner.setImagesUrl(banner);
                flyBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent inten6 = new Intent(getActivity(), UserWebview.class);
                        // position indexes adList, which holds the same order as banner.
                        inten6.putExtra("url", adList.get(position).getLinkdi());
                        startActivity(inten6);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_yingyeting:
                String strValue="我要跳转aaaa";
                // callBackValue was set in onAttach, so this relies on the host implementing
                // CallBackValue.
                callBackValue.SendMessageValue(strValue);
                break;
            case R.id.home_chaoshi:
                Intent inten = new Intent(getActivity(), UserWebview.class);
                inten.putExtra("url", "http://203.0.113.10/shop/cst.aspx");
                startActivity(inten);
                break;
            case R.id.home_yigou:
                Intent inten1 = new Intent(getActivity(), UserWebview.class);
                inten1.putExtra("url", "http://203.0.113.10/shop/yg.aspx");
                startActivity(inten1);
                break;
            case R.id.home_miaotuan:
                Intent inten2 = new Intent(getActivity(), UserWebview.class);
                inten2.putExtra("url", "http://203.0.113.10/shop/ms.aspx");
                startActivity(inten2);
                break;
            case R.id.home_xuezi:
                Intent inten3 = new Intent(getActivity(), UserWebview.class);
                inten3.putExtra("url", "http://203.0.113.10/shop/chuangye.aspx");
                startActivity(inten3);
                break;
            case R.id.home_yixue:
                Intent inten4 = new Intent(getActivity(), UserWebview.class);
                inten4.putExtra("url", "http://203.0.113.10/shop/yixue.aspx");
                startActivity(inten4);
                break;
            case R.id.home_jianzhi:
                Intent inten6 = new Intent(getActivity(), UserWebview.class);
                inten6.putExtra("url", "http://203.0.113.10/shop/jianzhi.aspx");
                startActivity(inten6);
                break;
            case R.id.home_xiaoyuan:
                Intent inten5 = new Intent(getActivity(), UserWebview.class);
                inten5.putExtra("url", "http://203.0.113.10/luntan/luntan.aspx");
                startActivity(inten5);
                break;
            case R.id.home_youhui:
                Intent inten7 = new Intent(getActivity(), UserWebview.class);
                inten7.putExtra("url", "http://203.0.113.10/shop/sjhd.aspx");
                startActivity(inten7);
                break;
            case R.id.home_chongzhi:
                // The page loads in place with the user id in the query, so the back field and key
                // listener then govern Back; the two in-place shortcuts differ only in the lnk
                // parameter.
                scrollView.setVisibility(View.GONE);
                back = 1;
                homeWebView.loadUrl("http://www.portal.example/wap/home.aspx?userid="+Userid+"&lnk=recharge.aspx");
                break;
            case R.id.home_taocan:
                scrollView.setVisibility(View.GONE);
                back = 1;
                homeWebView.loadUrl("http://www.portal.example/wap/home.aspx?userid="+Userid+"&lnk=upage.aspx");
                break;
        }

    }

    // 宿主 Activity 需实现 CallBackValue
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host does not implement
        // CallBackValue.
        callBackValue= (CallBackValue) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || (uploadMessage == null && uploadMessageAboveL == null))
            return;
        Uri result = (intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData());
        if(uploadMessageAboveL != null){
            onActivityResultAboveL(requestCode, resultCode, intent);
        }else if(uploadMessage != null){
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if(requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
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
        // Answering with null still completes the request; clearing the field lets the next
        // onShowFileChooser store a new callback.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
