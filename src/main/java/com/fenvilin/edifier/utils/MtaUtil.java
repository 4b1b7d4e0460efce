/*
 * Writes one info-level log line, under a single tag, for each splash dismiss or touch event of
 * either ad network; touch lines append the x and y they are given.
 */
package com.fenvilin.edifier.utils;

import android.content.Context;
import android.util.Log;

/**
 * Reports splash dismiss and touch events to the log.
 */
public class MtaUtil {
    private static final String TAG = "app_MtaUtil";

    public static void onSplashDismissGdt(Context context) {
        Log.i(TAG, "splash_dismiss_gdt");
    }

    public static void onSplashDismissByte(Context context) {
        Log.i(TAG, "splash_dismiss_byte");
    }

    public static void onSplashGdtOnTouch(Context context, int x, int y) {
        Log.i(TAG, "splash_touch_gdt x:" + x + " y:" + y);
    }

    public static void onSplashByteOnTouch(Context context, int x, int y) {
        Log.i(TAG, "splash_touch_byte x:" + x + " y:" + y);
    }
}
