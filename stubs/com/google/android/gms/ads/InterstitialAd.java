// Stand-in for the AdMob SDK's InterstitialAd: loads answer "no ad", so it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Runs even when no ad unit id was set and logs null. The SDK throws IllegalStateException if
     * loadAd comes before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", "loadAd " + adUnitId + ": no ad");
        final AdListener listener = adListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d("InterstitialAd", "show " + adUnitId + ": nothing loaded");
    }
}
