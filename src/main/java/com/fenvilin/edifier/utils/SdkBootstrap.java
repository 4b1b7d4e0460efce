/*
 * Process-wide singleton that needs a context from withContext before init or start. init creates
 * the shared TTAdNative through ByteAdManager. start asks QnSdkInit to load the ad config and only
 * logs whether that worked.
 */
package com.fenvilin.edifier.utils;

import android.content.Context;
import android.util.Log;

import com.pridelor.adlibrary.QnSdkInit;

/**
 * Starts the ad services once consent is given: init sets up the ad SDKs, start fetches the Qnet
 * ad config.
 */
public class SdkBootstrap {
    private static final String TAG = "app_SdkBootstrap";
    private static SdkBootstrap INSTANCE = null;

    private Context mContext;

    public static synchronized SdkBootstrap getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SdkBootstrap();
        }
        return INSTANCE;
    }

    /**
     * Keeps the application context rather than the caller's, and returns this so the calls can be
     * chained, as Goa.init does.
     */
    public SdkBootstrap withContext(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }

    public void init() {
        ByteAdManager.getInstance(mContext);
    }

    public void start() {
        QnSdkInit.init(new QnSdkInit.QnSdkInitListener() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "Qnet ad config loaded");
            }

            @Override
            public void onInitError() {
                Log.d(TAG, "Qnet ad config failed");
            }
        });
    }
}
