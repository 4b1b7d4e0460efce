/*
 * Static wrappers over android.util.Log that default to the tag QNetAd. Messages go through
 * String.valueOf, so a null message logs as "null" instead of making Log throw.
 */
package qcom.common.util;

import android.util.Log;

/**
 * Log output of the ad library under one tag.
 */
public class LogUtil {

    private static final String TAG = "QNetAd";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
