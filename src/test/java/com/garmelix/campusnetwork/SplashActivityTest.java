/*
 * Checks that the manifest's launcher screen opens the login screen exactly once after five
 * seconds, whether it is left to run, left for the ad page and resumed, or skipped and then
 * launched again. launch() finds the launcher class from the package's launch intent, and
 * loginsAfterFiveSeconds() advances the main looper clock and counts the login starts recorded on
 * the application.
 */
package com.garmelix.campusnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garmelix.campusnetwork.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent, so the test does not name the splash
        // screen class.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup();
    }

    /** How many login screens were started since the last call, after 5 s more. */
    private static int loginsAfterFiveSeconds() {
        // Moving the main looper clock 5 seconds ahead runs any delayed start that is due by then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        int logins = 0;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // the next call counts only newer starts.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            logins += LoginActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        return logins;
    }

    @Test
    public void launcherOpensLoginOnceAfterFiveSecondsAdOrSkip() throws Exception {
        launch();
        assertEquals(1, loginsAfterFiveSeconds());

        // back from the ad page within 5 s
        ActivityController<? extends Activity> splash = launch();
        // Clicking the image leaves for the ad page; pausing and resuming within the 5 seconds
        // still yields exactly one login.
        splash.get().findViewById(R.id.iv_splash).performClick();
        splash.pause().resume();
        assertEquals(1, loginsAfterFiveSeconds());

        // skipped, then started again in the same process
        launch().get().findViewById(R.id.tv_splash).performClick();
        launch();
        // Two launches give 2 logins, one each: the skip does not add a further start from the
        // first launch.
        assertEquals(2, loginsAfterFiveSeconds());
    }
}
