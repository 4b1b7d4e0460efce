/*
 * Process-wide entry point for the splash flow. It reports consent from PrivacyManager. init
 * starts the ad SDKs through SdkBootstrap, marks itself initialized, asks the activity held by
 * ActivityHolder for the first missing permission and then posts initSuccess to the main looper.
 * The device id is the ANDROID_ID stored in the default shared preferences, and hasDeviceInfo
 * tells whether a non-empty one is stored. The permission requests use request codes 100 and 200,
 * and the activity handling the answers must match them.
 */
package com.fenvilin.sorrow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fenvilin.edifier.utils.ActivityHolder;
import com.fenvilin.edifier.utils.PrivacyManager;
import com.fenvilin.edifier.utils.SdkBootstrap;

/**
 * Consent, ad SDK start-up, device id and the two permission requests the Splash handles
 * (read phone state: code 100, storage: code 200); init makes the first missing one.
 */
public class Goa {
    private static final String KEY_DEVICE_ID = "goa_device_id";
    private static Goa INSTANCE = null;

    private Context mContext;
    private boolean initialized = false;

    private Goa(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized Goa getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Goa(context);
        }
        return INSTANCE;
    }

    public boolean isPrivacyAgreed(Context context) {
        return PrivacyManager.getAgreePrivacyStatue(context);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The listener is posted rather than called directly, so it runs on the main thread after init
     * has returned, even when init itself runs on the main thread.
     */
    public void init(final MbSdkInitListener listener) {
        SdkBootstrap.getInstance().withContext(mContext).init();
        // Set before the permission request and the posted callback, so isInitialized already
        // reads true while either of them is handled.
        initialized = true;
        requestMissingPermission();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initSuccess();
            }
        });
    }

    /**
     * Asks the splash activity for the first of phone state and storage that is not granted yet;
     * Splash handles the answer (codes 100 and 200).
     */
    private void requestMissingPermission() {
        Activity splash = ActivityHolder.get();
        // With no held activity, no permission is requested and init still reports success.
        if (splash == null) {
            return;
        }
        // At most one permission is asked per call: storage is requested only when phone state is
        // already granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission(splash);
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission(splash);
        }
    }

    public boolean hasDeviceInfo(Context context) {
        return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_DEVICE_ID, ""));
    }

    public void collectDeviceInfo(Context context) {
        // If the id is null or empty, hasDeviceInfo stays false, because it tests for a non-empty
        // stored string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_DEVICE_ID, id).apply();
    }

    public void requestReadPhoneStatePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
    }

    public void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }
}
