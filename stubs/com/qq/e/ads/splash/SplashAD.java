// Stand-in for the GDT ad SDK's SplashAD: every fetch answers onNoAD on the main looper.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;
    private final Map<String, String> ext = new HashMap<String, String>();

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Context context, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay);
    }

    public void fetchAndShowIn(ViewGroup container) {
        answerNoAd();
    }

    public void fetchAdOnly() {
        answerNoAd();
    }

    public void showAd(ViewGroup container) {
        Log.d("SplashAD", "showAd " + posId + ": nothing loaded");
    }

    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * Both fetches end here in this stub: onNoAD is always posted on the main looper and nothing
     * shows, where the SDK requests an ad.
     */
    private void answerNoAd() {
        Log.d("SplashAD", "fetch " + posId + ": no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad for " + posId));
            }
        });
    }
}
