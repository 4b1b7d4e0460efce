/*
 * Hosts the rewarded video held by the TencentRewardVideo singleton. It locks the screen to the
 * current orientation, registers itself to be finished when the singleton reports the ad done, and
 * shows the ad if it has not been shown yet.
 */
package com.pridelor.adlibrary.tencent;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class TencentRewardVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked to the current one; an undefined orientation leaves the
        // request unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        showAD();
    }

    private void showAD() {
        RewardVideoAD rewardVideoAD = TencentRewardVideo.getInstance().getRewardVideoAD();
        // Registered before showing so that completion or close finishes this page; it replaces
        // any listener set earlier.
        TencentRewardVideo.getInstance().setOnAdListener(new TencentRewardVideo.OnAdListener() {
            @Override
            public void onAdShowFinish() {
                TencentRewardVideoActivity.this.finish();
            }
        });
        // A null ad or one already shown is not displayed again.
        if (rewardVideoAD != null && !rewardVideoAD.hasShown()) {
            rewardVideoAD.showAD();
        }
    }
}
