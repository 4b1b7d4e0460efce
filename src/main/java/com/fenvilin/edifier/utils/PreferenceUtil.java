package com.fenvilin.edifier.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvilin.edifier.model.SplashConfig;

/**
 * Reads and writes single values in the app's default shared preferences.
 */
public class PreferenceUtil {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int readRecord(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long readRecord(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean readRecord(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveRecord(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveRecord(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void saveRecord(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The splash ad type ("image" or "video") of the stored splash config, so a fallback asks the
     * other network for the same type as the first request; "image" when none is stored.
     */
    public static String getAdsType(Context context) {
        SplashConfig config = AdCache.getSplash01Config();
        if (config == null || config.adType == null) {
            return SplashConfig.TYPE_IMAGE;
        }
        return config.adType;
    }
}
