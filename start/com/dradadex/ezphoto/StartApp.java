/*
 * Builds the intent a home-screen launcher sends (ACTION_MAIN with CATEGORY_LAUNCHER) for Start
 * and runs it under Robolectric with native graphics through AppHost. It then takes the activity
 * AppHost reports on top and saves its screenshot as start.png. It also prints that activity's
 * class and the file path.
 */
package com.dradadex.ezphoto;

import android.app.Activity;
import android.content.Intent;

import com.fenvilin.sorrow.activity.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The app's start (not a test): launches Start as the launcher would and saves the screen it ends on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), Start.class);
        Activity shown = new AppHost().launch(launch).top();
        // The folder comes from the screens system property and falls back to target/screens, so a
        // run can redirect the image with -Dscreens=dir.
        File png = new File(System.getProperty("screens", "target/screens"), "start.png");
        AppHost.screenshot(shown, png);
        System.out.println("Shown: " + shown.getClass().getName() + " -> " + png);
    }
}
