/*
 * Hosts the reward video. On creation it locks the screen to the current portrait or landscape
 * orientation. It then takes the ad stored in the TTRewardVideo singleton and registers a listener
 * that closes this activity when the singleton reports the ad finished. Finally it shows that ad
 * on this activity.
 */
package com.pridelor.adlibrary.bytedance;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any orientation other than portrait or landscape matches neither branch and leaves the
        // requested orientation unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        showAd();
    }

    private void showAd() {
        TTRewardVideoAd mttRewardVideoAd = TTRewardVideo.getInstance().getMttRewardVideoAd();
        // The finish listener is registered before showing, so adFinish in the singleton can close
        // this screen as soon as the ad ends.
        TTRewardVideo.getInstance().setOnAdListener(new TTRewardVideo.OnAdListener() {
            @Override
            public void onAdShowFinish() {
                finish();
            }
        });
        // With no loaded ad nothing is shown, and the activity is then finished only if the
        // singleton later reports an ad finished.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(RewardVideoActivity.this);
        }
    }
}
