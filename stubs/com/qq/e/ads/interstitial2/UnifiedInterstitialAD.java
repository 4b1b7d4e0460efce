// Stand-in for the GDT ad SDK's UnifiedInterstitialAD: every load answers onNoAD on the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int videoPlayPolicy;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The video option, play policy and media listener are only stored here and never read. The
     * SDK applies them to the interstitial video it loads and plays.
     */
    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
        mediaListener = listener;
    }

    public void loadFullScreenAD() {
        Log.d("UnifiedInterstitialAD", "load " + posId + ": no ad");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad for " + posId));
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        Log.d("UnifiedInterstitialAD", "show " + posId + ": nothing loaded");
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public void close() {
    }

    /** Drops a pending answer, so a destroyed ad reports nothing more. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
