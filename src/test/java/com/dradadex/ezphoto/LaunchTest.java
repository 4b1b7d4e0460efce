/*
 * Robolectric test of a cold start from the launcher activity. After every started activity has
 * been created, the splash must be on top showing its consent button text, with the home activity
 * beneath it and still alive.
 */
package com.dradadex.ezphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.edifier.utils.PrivacyManager;
import com.fenvilin.sorrow.Splash;
import com.fenvilin.sorrow.activity.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void tearDown() {
        PrivacyManager.release();
    }

    @Test
    public void firstRunShowsPrivacyPanelOfSplashOverHome() {
        AppHost host = new AppHost().launch(new Intent(RuntimeEnvironment.getApplication(), Start.class));
        Activity top = host.top();
        assertEquals(Splash.class, top.getClass());
        assertNotNull(findText(top.getWindow().getDecorView(), "Turn on now"));
        // Index 1, because index 0 is the finished Start activity, and Start opens home before the
        // splash.
        assertEquals(MainActivity.class, host.stack.get(1).getClass());
        assertFalse(host.stack.get(1).isFinishing());
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View findText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too;
        // the search is depth-first in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
