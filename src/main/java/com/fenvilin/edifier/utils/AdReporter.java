/*
 * A lazily created singleton whose report call writes one info log line under a fixed tag, joining
 * the event, channel and type into a single string.
 */
package com.fenvilin.edifier.utils;

import android.util.Log;

/**
 * Reports each splash ad event to the log.
 */
public class AdReporter {
    private static final String TAG = "app_AdReporter";
    private static AdReporter INSTANCE = null;

    public static synchronized AdReporter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdReporter();
        }
        return INSTANCE;
    }

    public void report(String event, String channel, String type) {
        Log.i(TAG, "event:" + event + " channel:" + channel + " type:" + type);
    }
}
