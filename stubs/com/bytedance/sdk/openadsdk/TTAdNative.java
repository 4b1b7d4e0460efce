// Stand-in for the Pangle ad SDK's TTAdNative: every load answers onError (no ad) on the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdNative {
    private static final int ERROR_NO_AD = 20001;

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        answerNoAd(adSlot, listener);
    }

    /**
     * The timeout is ignored, and onTimeout is never called here. The SDK calls onTimeout when
     * loading the splash ad outlasts this limit.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        answerNoAd(adSlot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        answerNoAd(adSlot, listener);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        answerNoAd(adSlot, listener);
    }

    private void answerNoAd(AdSlot adSlot, final ErrorListener listener) {
        final String msg = "no ad for code id " + adSlot.getCodeId();
        Log.d("TTAdNative", msg);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, msg);
            }
        });
    }
}
