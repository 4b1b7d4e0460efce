package com.fenvilin.edifier.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradadex.ezphoto.MainActivity;

/**
 * Counts the app's own screens (activities of the app package) that are alive, so the splash can
 * bring up the home screen when none is left behind it.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static ActivityMonitor INSTANCE = null;

    private Context appContext = null;
    private int appActivityCount = 0;

    public static synchronized ActivityMonitor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActivityMonitor();
        }
        return INSTANCE;
    }

    private static boolean isAppScreen(Activity activity) {
        return activity.getClass().getName().startsWith(activity.getPackageName() + ".");
    }

    /**
     * Starts MainActivity when no app screen is alive. A home screen that Start put below the
     * splash but that is not created yet is reused, not started twice (CLEAR_TOP, SINGLE_TOP).
     */
    public void containAppContentActivity() {
        if (appActivityCount <= 0 && appContext != null) {
            Intent intent = new Intent(appContext, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            appContext.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        appContext = activity.getApplicationContext();
        if (isAppScreen(activity)) {
            appActivityCount++;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isAppScreen(activity)) {
            appActivityCount--;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
