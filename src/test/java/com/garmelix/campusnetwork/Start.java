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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start (README): starts the stand-in portal server, launches the manifest's launcher screen
 * under Robolectric and follows the screens it opens, printing each screen's texts and drawing it
 * under target/screens/.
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
        show(Portal.next(screen), 2);
    }

    private static void show(Activity screen, int n) throws Exception {
        Portal.waitFor(() -> true);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Portal.texts(screen.getWindow().getDecorView())
                + "\n   " + Portal.png(screen, n + "-" + screen.getClass().getSimpleName()));
    }
}
