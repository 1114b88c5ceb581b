/*
 * Opens the school, hall and me tabs of the main screen, plus the hall page and video screens,
 * checking which screen each grid item or button starts and with which extras. setUp saves a user,
 * school and phone number, turns on Robolectric's activity checking so a start with no matching
 * activity throws, and registers a dialer activity for the tel intent built from that phone
 * number. loaded() clicks a tab and waits until its grid holds a given count of items; clicked()
 * clicks a grid position and returns the intent it started. The video check first sets a connected
 * Wi-Fi network as active.
 */
package com.garmelix.campusnetwork;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;

import com.garmelix.campusnetwork.ui.activity.HallInfoActivity;
import com.garmelix.campusnetwork.ui.activity.MainActivity;
import com.garmelix.campusnetwork.ui.activity.PersonLSActivity;
import com.garmelix.campusnetwork.ui.activity.PersonalCenterActivity;
import com.garmelix.campusnetwork.ui.activity.PlayVideoActivity;
import com.garmelix.campusnetwork.ui.activity.SchoolCenterActivity;
import com.garmelix.campusnetwork.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Application context that holds the saved preferences for both tests.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        Portal.server();
        context = RuntimeEnvironment.getApplication();
        Utils.saveString(context, "USERID", "1");
        Utils.saveString(context, "SCHOOLID", "1");
        Utils.saveString(context, "PHONE", "13800000000");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "DialtactsActivity";
        // The tel URI must match the saved PHONE exactly, because the registered resolve info is
        // matched against that intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800000000")), dialer);
    }

    /**
     * The grid is looked up again on every poll, since it can be missing or have no adapter right
     * after the tab click.
     */
    private static GridView loaded(MainActivity main, int tab, int grid, int count) {
        main.findViewById(tab).performClick();
        Portal.waitFor(() -> {
            GridView g = main.findViewById(grid);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() == count;
        });
        return main.findViewById(grid);
    }

    private static Intent clicked(MainActivity main, GridView grid, int position) {
        // Clicks with a null view and an id equal to the position.
        grid.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void schoolHallAndMeTabsOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent school = clicked(main, loaded(main, R.id.rb_main_schedule, R.id.gw_fragment_school, 2), 0);
        assertEquals(SchoolCenterActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("http://www.campusnet.example/school/kebiao.html", school.getStringExtra("SCHOOLURL"));

        GridView hall = loaded(main, R.id.rb_main_hall, R.id.gw_fragment_native_hall, 6);
        // Item 0 of the hall grid builds its page URL from the saved user id, 1 here.
        assertTrue(clicked(main, hall, 0).getStringExtra("HALLURL").endsWith("userid=1&lnk=recharge.aspx"));
        // Item 1 opens a dialog instead of a screen; its feedback entry then starts the hall page.
        hall.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_question_fk).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("HALLURL").endsWith("lnk=feedbacklist.aspx"));

        hall.getRootView().findViewById(R.id.rl_hall_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_qq).performClick();
        // The first service option can only toast here, because the app it needs is not installed
        // in Robolectric's package manager.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_tell).performClick();
        // The call option dials the saved PHONE, which resolves thanks to the dialer set up in
        // setUp.
        assertEquals("tel:13800000000", shadowOf(main).getNextStartedActivity().getDataString());

        GridView me = loaded(main, R.id.rb_main_me, R.id.gw_me_fragment, 6);
        main.findViewById(R.id.rl_mefragment_swzl).performClick();
        assertEquals(PersonLSActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Position 5, the last of the six items, opens the personal center.
        assertEquals(PersonalCenterActivity.class.getName(), clicked(main, me, 5).getComponent().getClassName());
        // Loading the me tab also stores a head image path for user 1 under TX.
        Portal.waitFor(() -> Utils.getString(context, "TX").endsWith("/img/head_1.png"));
    }

    @Test
    public void hallInfoLoadsItsPageAndVideoPageStarts() {
        Intent intent = new Intent(context, HallInfoActivity.class).putExtra("HALLURL", "http://www.campusnet.example/wap/home.aspx?lnk=a.aspx");
        HallInfoActivity hall = Robolectric.buildActivity(HallInfoActivity.class, intent).setup().get();
        // The page screen loads the HALLURL extra as given.
        assertEquals("http://www.campusnet.example/wap/home.aspx?lnk=a.aspx", shadowOf((WebView) hall.findViewById(R.id.wv_hall)).getLastLoadedUrl());
        hall.findViewById(R.id.iv_hall_back).performClick();
        assertTrue(hall.isFinishing());

        Intent video = new Intent(context, PlayVideoActivity.class).putExtra("VIDEOURL", "http://www.campusnet.example/video/campus.mp4")
                .putExtra("TITLE", "校园宣传片").putExtra("IMAGEURL", "http://www.campusnet.example/img/up2.png");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the player screen starts, so that it sees a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PlayVideoActivity play = Robolectric.buildActivity(PlayVideoActivity.class, video).setup().get();
        JCVideoPlayerStandard player = play.findViewById(R.id.videoplayer);
        assertEquals("http://www.campusnet.example/video/campus.mp4", player.url);
        assertEquals("校园宣传片", player.titleTextView.getText().toString());
        // The preparing state shows playback was started as the screen came up.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        play.onBackPressed();
        assertTrue(play.isFinishing());
    }
}
