/*
 * Exercises the screen that hosts the web view: the links it intercepts (scan, dial, exit, login),
 * its file chooser, its JavaScript pay bridge and a refresh broadcast. setUp marks user 1 as
 * logged in, starts the main screen first so the exit link can be seen to finish it too, then
 * opens the page screen on PAGE. open() passes a URL straight to the web view client's
 * shouldOverrideUrlLoading, where true means the app handled it itself. scan() chains page,
 * scanner and camera and carries each result back by hand.
 */
package com.garmelix.campusnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garmelix.campusnetwork.ui.activity.LoginActivity;
import com.garmelix.campusnetwork.ui.activity.MainActivity;
import com.garmelix.campusnetwork.ui.activity.UserWebview;
import com.garmelix.campusnetwork.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {
    /**
     * The URL the page screen is opened with and must keep showing after the first order string.
     */
    private static final String PAGE = "http://www.campusnet.example/wap/home.aspx?lnk=shop.aspx";
    private Application app;
    /**
     * Held so the exit link can be checked to finish the main screen as well.
     */
    private MainActivity main;
    private UserWebview page;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        Portal.server();
        app = RuntimeEnvironment.getApplication();
        Utils.saveString(app, "USERID", "1");
        Utils.saveBoolean(app, "LOGIN", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = Robolectric.buildActivity(UserWebview.class, new Intent(app, UserWebview.class).putExtra("url", PAGE)).setup().get();
        webView = page.findViewById(R.id.user_webView);
    }

    private boolean open(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** Scans: the camera app's picture goes to the scanner, the scanner's answer to the page. */
    private void scan(Bitmap picture) throws Exception {
        // The scan link is intercepted and starts the scanner for a result.
        assertTrue(open("http://203.0.113.10/hyzx/scanQrCode.html"));
        Intent toScanner = shadowOf(page).getNextStartedActivityForResult().intent;
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner).setup().get();
        // The scanner asks the camera for a picture written to its EXTRA_OUTPUT uri; the test
        // writes that file itself.
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        OutputStream out = scanner.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The quality argument of 100 is ignored for PNG, which is lossless.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The camera result carries null data since the picture is already at the output uri.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and intent to the page, as the framework would on
        // return.
        shadowOf(page).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scanGivesTheCodeTextOrAFailureToast() throws Exception {
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // Each true cell of the 200 by 200 matrix becomes a black pixel, every other cell white.
        BitMatrix code = new QRCodeWriter().encode("SEAT-A-12", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                qr.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        scan(qr);
        // The decoded text is logged under the dataSao tag.
        assertTrue(ShadowLog.getLogsForTag("dataSao").get(0).msg.equals("SEAT-A-12"));
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // An all-white picture holds no code, so decoding ends in the failure toast.
        scan(blank);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksDialCloseAndLogOut() {
        // The digits after the dial prefix in the link become the tel: data of a dial intent.
        assertTrue(open("http://www.campusnet.example/callTelAPP13500000000"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13500000000", dial.getDataString());
        // Other links return false and are left to the web view to load.
        assertEquals(false, open("http://www.campusnet.example/shop/other.aspx"));

        // The exit link asks first; its positive button, then idling the looper, closes both the
        // page and the main screen.
        assertTrue(open("http://203.0.113.10/hyzx/exit.html"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        assertTrue(main.isFinishing());

        UserWebview again = Robolectric.buildActivity(UserWebview.class, new Intent(app, UserWebview.class).putExtra("url", PAGE)).setup().get();
        WebView view = again.findViewById(R.id.user_webView);
        // The login link clears USERID to an empty string, starts login and finishes the page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://203.0.113.10/hyzx/login.html"));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Utils.getString(app, "USERID"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void fileChooserReturnsThePictureToThePage() {
        // A one-slot array lets the anonymous callback store the value despite the
        // effectively-final capture rule.
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser result's data uri comes back to the page as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("content://media/external/images/media/7", chosen[0][0].toString());
    }

    @Test
    public void weChatRefreshRegistersTheApp() {
        // Only the first log entry starting with the register message needs to exist, so the loop
        // ORs over every entry under the SDK's tag.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        ShadowLooper.idleMainLooper();
        boolean registered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            registered |= item.msg.startsWith("register app");
        }
        assertTrue(registered);
    }

    @Test
    public void payBridgeSendsWeChatOrdersToWeChatAndOthersToAlipay() throws Exception {
        // The bridge object registered as androidShare is reached by reflection, with
        // setAccessible letting the call through even if its class is not public.
        Object bridge = ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("androidShare");
        java.lang.reflect.Method jsMethod = bridge.getClass().getMethod("jsMethod", String.class);
        jsMethod.setAccessible(true);
        // After the first order string, the page keeps showing PAGE.
        jsMethod.invoke(bridge, "wx0000000000000000,1900000109,nonce,SIGN,wx2017033010242291fcfe0db70013231072,1490840662,Sign=wxPay");
        ShadowLooper.idleMainLooper();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The key=value order string ends in the failure toast here, after which the page loads
        // the order page.
        jsMethod.invoke(bridge, "app_id=2021000000000000&biz_content=%7B%7D&method=alipay.trade.app.pay&sign=x");
        Portal.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://203.0.113.10/hyzx/order.aspx", shadowOf(webView).getLastLoadedUrl());
    }
}
