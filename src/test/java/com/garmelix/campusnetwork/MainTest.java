/*
 * Robolectric tests of the main screen against the server from Portal.server(): tab switching and
 * titles, the unread-notice dot, the administrator switch popup, and the home page's refresh,
 * images, product grid and banner. setUp saves a user id and a school id so MainActivity opens as
 * a logged-in user without going through the login screen; adminSwitchPopupOpensAdminPage instead
 * logs in through LoginActivity so the account's role is set by the server's answer. Web
 * destinations are checked through the HALLURL extra on the launched intent, and the video through
 * VIDEOURL.
 */
package com.garmelix.campusnetwork;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.garmelix.campusnetwork.server.PortalServer;
import com.garmelix.campusnetwork.ui.activity.HallInfoActivity;
import com.garmelix.campusnetwork.ui.activity.LoginActivity;
import com.garmelix.campusnetwork.ui.activity.MainActivity;
import com.garmelix.campusnetwork.ui.activity.PartTimeJobActivity;
import com.garmelix.campusnetwork.ui.activity.PlayVideoActivity;
import com.garmelix.campusnetwork.ui.view.CustomViewPager;
import com.garmelix.campusnetwork.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = Portal.server();
        Context context = RuntimeEnvironment.getApplication();
        Utils.saveString(context, "USERID", "1");
        Utils.saveString(context, "SCHOOLID", "1");
    }

    private static Intent nextStarted(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tabsSwitchPageAndTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomViewPager pager = main.findViewById(R.id.vp_main);
        TextView title = main.findViewById(R.id.tv_main_bar);
        int[] tabs = {R.id.rb_main_home, R.id.rb_main_schedule, R.id.rb_main_hall, R.id.rb_main_me};
        String[] titles = {"首页", "校内应用", "校园网", "个人中心"};
        // Walking from the last tab back to the first means each press changes the selected tab,
        // including the final press that returns to the first.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], title.getText().toString());
        }
        // The switch button stays hidden for this ordinary user.
        assertEquals(View.GONE, main.findViewById(R.id.tv_main_switch).getVisibility());
    }

    @Test
    public void newsDotFollowsUnreadNotices() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Portal.waitFor(() -> main.findViewById(R.id.tv_main_news).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rb_main_hall).performClick();
        main.findViewById(R.id.rl_main_news).performClick();
        // The dot is visible at start, and pressing the news row on the hall tab opens the notice
        // page through HALLURL.
        String notice = nextStarted(main).getStringExtra("HALLURL");
        assertTrue(notice.endsWith("lnk=notice.aspx"));
        // The notice page is loaded directly over HTTP, as the web view would load it, before
        // pause and resume make the activity check for unread notices again; afterwards the dot
        // must be hidden.
        HttpURLConnection page = (HttpURLConnection) new URL(notice).openConnection();
        assertEquals(200, page.getResponseCode());
        controller.pause().resume();
        Portal.waitFor(() -> main.findViewById(R.id.tv_main_news).getVisibility() == View.GONE);
    }

    @Test
    public void adminSwitchPopupOpensAdminPage() throws Exception {
        Utils.saveString(RuntimeEnvironment.getApplication(), "ACCOUNT", "wangli");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Portal.type(login, R.id.et_login_account, "wangli");
        Portal.type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.tv_login_enter).performClick();
        Portal.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The activity started by the login is taken up as the MainActivity to test, and for this
        // account its switch button is visible.
        MainActivity main = (MainActivity) Portal.next(login);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_switch).getVisibility());
        main.findViewById(R.id.tv_main_switch).performClick();
        // The popup is kept in a private field, so it is read by reflection to check it is showing
        // and to reach its content.
        Field field = MainActivity.class.getDeclaredField("mPopupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(main);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_switch_sh).performClick();
        // The choice opens the admin home with login id 10 and closes the popup.
        assertTrue(nextStarted(main).getStringExtra("HALLURL").endsWith("/wap/admin/load.aspx?loginid=10&lnk=home.aspx"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void homePullsAgainAndItsImagesOpenTheirLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page is ready once its index was requested from the server and both the right
        // image and the lower grid exist.
        Portal.waitFor(() -> server.requests.contains("/webapp/appindex.aspx") && main.findViewById(R.id.iv_home_right) != null
                && ((GridView) main.findViewById(R.id.gw_fragment_myhome_down)).getAdapter() != null);
        main.findViewById(R.id.iv_home_right).performClick();
        assertTrue(nextStarted(main).getStringExtra("HALLURL").endsWith("lnk=right.aspx"));
        ((GridView) main.findViewById(R.id.gw_fragment_myhome_down)).performItemClick(null, 1, 1);
        assertTrue(nextStarted(main).getStringExtra("HALLURL").endsWith("lnk=down2.aspx"));
        // The recorded requests are cleared so the index request seen after the pull can only come
        // from the refresh.
        server.requests.clear();
        Portal.pull(main.findViewById(R.id.refreshLayout_myhome), false);
        Portal.waitFor(() -> server.requests.contains("/webapp/appindex.aspx"));
    }

    @Test
    public void homeBannerAndProductsRoute() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The product grid is ready when its adapter holds 6 entries.
        Portal.waitFor(() -> {
            GridView grid = main.findViewById(R.id.gw_fragment_myhome_top);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 6;
        });
        GridView grid = main.findViewById(R.id.gw_fragment_myhome_top);
        grid.performItemClick(null, 0, 0);
        assertEquals(PartTimeJobActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        grid.performItemClick(null, 5, 5);
        Intent other = nextStarted(main);
        assertEquals(HallInfoActivity.class.getName(), other.getComponent().getClassName());
        assertTrue(other.getStringExtra("HALLURL").endsWith("lnk=recharge.aspx"));
        // Position 4 does not launch anything but moves the main pager to page 2, the hall tab in
        // the titles list.
        grid.performItemClick(null, 4, 4);
        assertEquals(2, ((CustomViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());

        ConvenientBanner banner = main.findViewById(R.id.cb_fragment_myhome_top);
        ((android.view.ViewGroup) ((android.view.ViewGroup) banner.getChildAt(0))).getChildAt(1).performClick();
        Intent video = nextStarted(main);
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://www.campusnet.example/video/campus.mp4", video.getStringExtra("VIDEOURL"));
    }
}
