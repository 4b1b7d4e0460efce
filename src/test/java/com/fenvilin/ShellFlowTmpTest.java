package com.fenvilin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradadex.ezphoto.AppHost;
import com.dradadex.ezphoto.MainActivity;
import com.fenvilin.edifier.utils.PrivacyManager;
import com.fenvilin.sorrow.Splash;
import com.fenvilin.sorrow.activity.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellFlowTmpTest {
    private static Button find(View v, String text) {
        if (v instanceof Button && text.equals(String.valueOf(((Button) v).getText()))) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = findText(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void flow() throws Exception {
        AppHost host = new AppHost().launch(new Intent(RuntimeEnvironment.getApplication(), Start.class));
        System.out.println("stack: " + host.stack);
        Activity top = null;
        for (Activity a : host.stack) if (a instanceof Splash) top = a;
        assertNotNull(top);
        AppHost.screenshot(top, new File("/tmp/shell-shot/privacy.png"));
        View root = top.getWindow().getDecorView();
        Button agree = find(root, "Turn on now");
        if (agree == null) agree = find(root, "同意");
        assertNotNull(agree);
        agree.performClick();
        AppHost.idle();
        System.out.println("started service: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(PrivacyManager.getAgreePrivacyStatue(top));
        for (int i = 0; i < 20 && !top.isFinishing(); i++) { AppHost.idle(); Thread.sleep(100); }
        System.out.println("splash finishing: " + top.isFinishing());
        assertTrue(top.isFinishing());
        // permission cancel path
        PrivacyManager.release();
        Splash s = org.robolectric.Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("second splash finishing: " + s.isFinishing());
        s.onRequestPermissionsResult(100, new String[]{"x"}, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.screenshot(s, new File("/tmp/shell-shot/notice.png"));
        View cancel = findText(s.getWindow().getDecorView(), "Cancel");
        assertNotNull(cancel);
        cancel.performClick();
        AppHost.idle();
        AppHost.screenshot(s, new File("/tmp/shell-shot/after-cancel.png"));
        System.out.println("after cancel finishing: " + s.isFinishing());
    }
}
