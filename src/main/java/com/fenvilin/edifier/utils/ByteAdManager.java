/*
 * Creates one TTAdNative for the whole process on first use, from the ad SDK's manager and bound
 * to the application context, and hands the same instance to every later caller.
 */
package com.fenvilin.edifier.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the Pangle TTAdNative the splash loads its video ads with.
 */
public class ByteAdManager {
    private static ByteAdManager INSTANCE = null;

    private TTAdNative ttAdNative;

    private ByteAdManager(Context context) {
        ttAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
    }

    /**
     * Synchronized so that two racing first calls cannot build two instances; the context passed
     * on any later call is ignored.
     */
    public static synchronized ByteAdManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ByteAdManager(context);
        }
        return INSTANCE;
    }

    public TTAdNative getTTAdNative() {
        return ttAdNative;
    }
}
