/*
 * Robolectric tests of the splash and login screens against the server from Portal.server(): the
 * splash ad and skip button, when the login button becomes clickable, the first login that asks
 * for a school and is remembered afterwards, a wrong password, an administrator account, and a
 * server that is down. A test that saves ACCOUNT and SCHOOLID before logging in skips the school
 * picker, while newAccountPicksSchoolThenLogsInAndIsRemembered saves nothing and so goes through
 * it. The typeIn helper builds a fresh LoginActivity and fills both fields, and started reads
 * which activity the screen launched next.
 */
package com.garmelix.campusnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.server.PortalServer;
import com.garmelix.campusnetwork.ui.activity.HallInfoActivity;
import com.garmelix.campusnetwork.ui.activity.LoginActivity;
import com.garmelix.campusnetwork.ui.activity.MainActivity;
import com.garmelix.campusnetwork.ui.activity.SplashActivity;
import com.garmelix.campusnetwork.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private PortalServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = Portal.server();
        context = RuntimeEnvironment.getApplication();
    }

    private LoginActivity typeIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        return login;
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was launched, which wrongPasswordToastsAndStays checks with
        // assertNull.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashAdComesFromServerAndOpensItsLink() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The image arrives from the server, so the test waits for a drawable before pressing it.
        Portal.waitFor(() -> ((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable() != null);
        splash.findViewById(R.id.iv_splash).performClick();
        Intent hall = shadowOf(splash).getNextStartedActivity();
        assertEquals(HallInfoActivity.class.getName(), hall.getComponent().getClassName());
        // The ad opens in HallInfoActivity, whose HALLURL extra must point at the ad page; the
        // skip label meanwhile shows a countdown in brackets.
        assertTrue(hall.getStringExtra("HALLURL").contains("lnk=ad.aspx"));
        assertTrue(((TextView) splash.findViewById(R.id.tv_splash)).getText().toString().startsWith("跳过("));
    }

    @Test
    public void skipOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_splash).performClick();
        assertEquals(LoginActivity.class.getName(), started(splash));
    }

    @Test
    public void enterIsUsableOnlyWithAccountAndPassword() {
        LoginActivity login = typeIn("zhangsan", "");
        // With an empty password the button is not clickable at all, so the check is on
        // isClickable rather than on a toast after a press.
        assertFalse(login.findViewById(R.id.tv_login_enter).isClickable());
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        assertTrue(login.findViewById(R.id.tv_login_enter).isClickable());
    }

    @Test
    public void newAccountPicksSchoolThenLogsInAndIsRemembered() {
        LoginActivity login = typeIn("zhangsan", "123456");
        login.findViewById(R.id.tv_login_enter).performClick();
        // With no saved account the press does not log in directly but first shows a list of
        // schools to choose from.
        Portal.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("示范大学", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(0);
        Portal.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), started(login));
        // After choosing the first school the user id, the hotspot's name and its online URL are
        // all written to the settings read by Utils.
        assertEquals("1", Utils.getString(context, "USERID"));
        assertEquals("CAMPUS-WIFI", Utils.getString(context, "CITYHOT_NAME"));
        assertEquals("http://www.campusnet.example/drcom/online.php?", Utils.getString(context, "CITYHOT_ONLINE1"));

        // A second login screen built afterwards starts MainActivity by itself, which shows the
        // login state was kept.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void wrongPasswordToastsAndStays() {
        // Saving the account and school beforehand makes this a returning user, so no school
        // picker appears and the password check alone decides the outcome.
        Utils.saveString(context, "ACCOUNT", "zhangsan");
        Utils.saveString(context, "SCHOOLID", "1");
        LoginActivity login = typeIn("zhangsan", "bad");
        login.findViewById(R.id.tv_login_enter).performClick();
        Portal.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(login));
        // The LOGIN flag stays false, so a failed login is not remembered.
        assertFalse(Utils.getBoolean_False(context, "LOGIN"));
    }

    @Test
    public void adminWithoutUserIdOpensAdminPage() {
        Utils.saveString(context, "ACCOUNT", "admin");
        Utils.saveString(context, "SCHOOLID", "1");
        LoginActivity login = typeIn("admin", "admin888");
        login.findViewById(R.id.tv_login_enter).performClick();
        Portal.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HallInfoActivity.class.getName(), next.getComponent().getClassName());
        // The administrator's start page is the admin home with login id 9, reached through
        // HallInfoActivity.
        assertTrue(next.getStringExtra("HALLURL").endsWith("/wap/admin/load.aspx?loginid=9&lnk=home.aspx"));
    }

    @Test
    public void noServerAndForgottenPasswordToast() {
        // With the server marked down the login fails with the hotspot toast, and the
        // forgotten-password toast is checked straight after the press with no wait.
        server.down = true;
        LoginActivity login = typeIn("zhangsan", "123456");
        login.findViewById(R.id.tv_login_enter).performClick();
        Portal.waitFor(() -> "校园网热点登录失败,请用移动网络登录认证".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.tv_login_retrieve_password).performClick();
        assertEquals("请联系管理员找回密码", ShadowToast.getTextOfLatestToast());
    }
}
