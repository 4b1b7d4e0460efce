package com.dradadex.ezphoto.tools;

import android.app.Application;
import android.graphics.Bitmap;

import com.fenvilin.edifier.utils.ActivityMonitor;
import com.fenvilin.edifier.utils.AppUtil;
import com.fenvilin.edifier.utils.SdkBootstrap;
import com.fenvilin.sorrow.Goa;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

public class PLsApplication extends Application {
    private static PLsApplication instance;

    /**
     * Picture handed from one screen to the next (e.g. BackgroundActivity's result).
     */
    public Bitmap paramBitmap;

    public static PLsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Hawk.init(this).setEncryption(new NoEncryption()).build();
        registerActivityLifecycleCallbacks(ActivityMonitor.getInstance());
        // Consent given on an earlier run: start what consent starts, once per process.
        if (Goa.getInstance(this).isPrivacyAgreed(this)) {
            AppUtil.processOriApplication(this);
            SdkBootstrap.getInstance().withContext(this).init();
            SdkBootstrap.getInstance().withContext(this).start();
            AppUtil.umengInit(this);
        }
    }
}
