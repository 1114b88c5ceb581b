/*
 * Checks campus Wi-Fi login and logout through the portal server and the Wi-Fi icon on the main
 * screen. setUp saves a user with account and password, the hotspot name and the portal login,
 * logout and online-check addresses, then makes Robolectric report an active connected Wi-Fi
 * network with that same SSID and a loopback address. icon() reads which drawable resource the
 * main screen's Wi-Fi image was created from, so the online state is checked by resource id. The
 * second test sets server.down before logging out and then expects the network-error toast.
 */
package com.garmelix.campusnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.garmelix.campusnetwork.server.PortalServer;
import com.garmelix.campusnetwork.ui.activity.LoginWifiActivity;
import com.garmelix.campusnetwork.ui.activity.LogoutWifiActivity;
import com.garmelix.campusnetwork.ui.activity.MainActivity;
import com.garmelix.campusnetwork.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    /**
     * Kept so the second test can set its down flag.
     */
    private PortalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Portal.server();
        context = RuntimeEnvironment.getApplication();
        // Key and value pairs saved one by one through Utils by the loop below.
        String[][] saved = {{"USERID", "1"}, {"SCHOOLID", "1"}, {"ACCOUNT", "zhangsan"}, {"PASSWORD", "123456"}, {"IFONLINE", "zhangsan"},
                {"CITYHOT_NAME", "CAMPUS-WIFI"}, {"CITYHOT_LOGIN", "http://www.campusnet.example/drcom/login.php"},
                {"CITYHOT_EXIT", "http://www.campusnet.example/drcom/logout.php"},
                {"CITYHOT_ONLINE1", "http://www.campusnet.example/drcom/online.php?"}, {"CITYHOT_ONLINE2", "&type=1"}};
        for (String[] kv : saved) {
            Utils.saveString(context, kv[0], kv[1]);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID must equal the saved CITYHOT_NAME for the device to count as on the campus
        // hotspot.
        shadowOf(info).setSSID("CAMPUS-WIFI");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private static int icon(MainActivity main) {
        // getCreatedFromResId gives the resource id the icon's drawable was loaded from.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_main_wifi)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loginTurnsIconOnlineAndLogoutTurnsItOffline() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no portal login yet, the icon starts as the offline image.
        Portal.waitFor(() -> icon(main) == R.mipmap.wifino);
        // Tapping the icon while offline opens the Wi-Fi login screen.
        main.findViewById(R.id.iv_main_wifi).performClick();
        assertEquals(LoginWifiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LoginWifiActivity login = Robolectric.buildActivity(LoginWifiActivity.class).setup().get();
        // The account field is filled from the saved ACCOUNT.
        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.et_loginwifi_account)).getText().toString());
        ((CheckBox) login.findViewById(R.id.ck_loginwifi_remember)).setChecked(true);
        login.findViewById(R.id.tv_loginwifi_enter).performClick();
        Portal.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LogoutWifiActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("123456", Utils.getString(context, "CAMPUS_PASSWORD"));

        // Pausing and resuming the main screen makes it show the online image after the login.
        controller.pause().resume();
        Portal.waitFor(() -> icon(main) == R.mipmap.wifiyes);
        LoginWifiActivity online = Robolectric.buildActivity(LoginWifiActivity.class).setup().get();
        // While online, opening the login screen forwards to the logout screen and finishes
        // itself.
        Portal.waitFor(online::isFinishing);
        assertEquals(LogoutWifiActivity.class.getName(), shadowOf(online).getNextStartedActivity().getComponent().getClassName());

        LogoutWifiActivity logout = Robolectric.buildActivity(LogoutWifiActivity.class).setup().get();
        logout.findViewById(R.id.tv_logoutwifi_cancle).performClick();
        // The dialog shows while logout runs and is gone once the success toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Portal.waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LoginWifiActivity.class.getName(), shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        // After logout a resume brings back the offline image.
        Portal.waitFor(() -> icon(main) == R.mipmap.wifino);
    }

    @Test
    public void wrongPasswordAndNoServer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginWifiActivity login = Robolectric.buildActivity(LoginWifiActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginwifi_password)).setText("bad");
        // A wrong password gives the failure toast and starts no screen.
        login.findViewById(R.id.tv_loginwifi_enter).performClick();
        Portal.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // With the server down, logout ends in the network-error toast and the dialog is still
        // dismissed.
        server.down = true;
        LogoutWifiActivity logout = Robolectric.buildActivity(LogoutWifiActivity.class).setup().get();
        logout.findViewById(R.id.tv_logoutwifi_cancle).performClick();
        Portal.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
