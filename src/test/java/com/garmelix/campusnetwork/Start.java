package com.garmelix.campusnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the stand-in portal server, launches the manifest's launcher screen
 * under Robolectric and follows the screens it opens (splash, login, then, logged in as a seeded
 * user, each tab of the main screen), printing each screen's texts and drawing it under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Portal.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(screen, 1);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity login = Portal.next(screen);
        show(login, 2);

        // log in with a seeded account, picking its school, and look at each tab of the main screen
        Portal.type(login, R.id.et_login_account, "zhangsan");
        Portal.type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.tv_login_enter).performClick();
        Portal.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Portal.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = Portal.next(login);
        int[] tabs = {R.id.rb_main_home, R.id.rb_main_schedule, R.id.rb_main_hall, R.id.rb_main_me};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            show(main, 3 + i);
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        Portal.settle();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Portal.texts(screen.getWindow().getDecorView())
                + "\n   " + Portal.png(screen, n + "-" + screen.getClass().getSimpleName()));
    }
}
