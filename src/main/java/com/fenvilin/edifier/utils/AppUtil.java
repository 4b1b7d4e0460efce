/*
 * Static helpers for the app shell. They set an activity to full screen and reach its content
 * view, look up app labels, and start the push-token service and Umeng once consent is given. They
 * also open web pages named by string resources, open the store page and end the process.
 */
package com.fenvilin.edifier.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dradadex.ezphoto.R;
import com.umeng.commonsdk.UMConfigure;

public class AppUtil {

    /**
     * Action of the push-token service, which may only start once consent is given.
     */
    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public static void setActivityFullScreen(Activity activity) {
        // The flag is passed as both value and mask, so only the full-screen bit changes.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // An empty string when the package manager knows no package by that name.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The root view the activity set with setContentView.
     */
    public static ViewGroup getContentViewGroup(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // A layout set with setContentView is the first child of the system content frame; this is
        // null before any content view is set.
        return (ViewGroup) content.getChildAt(0);
    }

    /**
     * Starts what waits for the user's consent: the push-token service.
     */
    public static void processOriApplication(Application app) {
        Intent intent = new Intent(ACTION_INSTANCE_ID_EVENT);
        // Restricting the intent to this package means only the app's own service can receive it.
        intent.setPackage(app.getPackageName());
        app.startService(intent);
    }

    public static void umengInit(Context context) {
        // The app key and channel come from string resources; the null final argument passes no
        // push secret.
        UMConfigure.init(context, context.getString(R.string.umeng_app_key),
                context.getString(R.string.umeng_channel), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void killSelfProcess(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Whether a refused permission notice ends the app instead of carrying on without it.
     */
    public static boolean isFocusPermission(Context context) {
        return context.getResources().getBoolean(R.bool.force_permission);
    }

    private static void openPage(Context context, int urlRes) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(urlRes)));
        // NEW_TASK lets this start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startToPrivacy(Context context) {
        openPage(context, R.string.privacy_url);
    }

    public static void startToUserProtocol(Context context) {
        openPage(context, R.string.user_protocol_url);
    }

    public static void startToAboutUs(Context context) {
        openPage(context, R.string.about_us_url);
    }

    public static void startToFeedback(Context context) {
        openPage(context, R.string.feedback_url);
    }

    /**
     * Opens the app's page in the store, where the user can rate it.
     */
    public static void startCommentActivity(Context context) {
        // The market scheme opens whichever installed store handles it, on this app's package
        // page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
