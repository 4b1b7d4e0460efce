// Stand-in for the GDT ad SDK's RewardVideoAD: every load answers onError (no ad) on the main looper.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private final Map<String, Object> exts = new HashMap<String, Object>();

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * In this stub every load only logs and posts onError with NO_AD to the main looper, where the
     * SDK requests an ad.
     */
    public void loadAD() {
        Log.d("RewardVideoAD", "load " + posId + ": no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(AdError.NO_AD, "no ad for " + posId));
            }
        });
    }

    public void showAD() {
        Log.d("RewardVideoAD", "show " + posId + ": nothing loaded");
    }

    public boolean hasShown() {
        return false;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public Map<String, Object> getExts() {
        return exts;
    }
}
