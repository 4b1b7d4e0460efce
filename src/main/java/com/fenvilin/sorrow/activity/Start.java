/*
 * Launcher activity that starts the home activity and then the splash, so the splash lands on top
 * with home beneath it, and then finishes itself at once. finishSelf finishes the most recently
 * created instance if it is still alive, through a weak reference.
 */
package com.fenvilin.sorrow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradadex.ezphoto.MainActivity;
import com.fenvilin.sorrow.Splash;

import java.lang.ref.WeakReference;

/**
 * Launcher: opens the home screen, puts the Splash on top of it and leaves.
 */
public class Start extends Activity {
    private static WeakReference<Start> current = new WeakReference<Start>(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<Start>(this);
        startActivity(new Intent(this, MainActivity.class));
        startActivity(new Intent(this, Splash.class));
        finish();
    }

    public static void finishSelf() {
        Start start = current.get();
        if (start != null && !start.isFinishing()) {
            start.finish();
        }
    }
}
