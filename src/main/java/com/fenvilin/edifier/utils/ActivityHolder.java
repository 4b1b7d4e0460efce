package com.fenvilin.edifier.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the activity showing the splash ad.
 */
public class ActivityHolder {
    private static WeakReference<Activity> held = new WeakReference<Activity>(null);

    public static void hold(Activity activity) {
        held = new WeakReference<Activity>(activity);
    }

    public static Activity get() {
        return held.get();
    }
}
