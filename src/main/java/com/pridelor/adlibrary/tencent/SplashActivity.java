/*
 * Shows one splash ad from the com.qq.e SDK inside this activity's layout and reports its events
 * through a QNetAdListenerImplement built from the intent extras. onCreate sets up the layout and
 * listener, then starts the fetch with the slot ID from the manifest meta-data. SDK callbacks
 * decide when to close. A dismissal goes through next(), which works with onPause and onResume
 * through canJump so that the page closes only while it is in the foreground. A failed load closes
 * the page no sooner than minSplashTimeWhenNoAD after the fetch began, and goToMainActivity only
 * finishes the activity.
 */
package com.pridelor.adlibrary.tencent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.pridelor.adlibrary.callback.QNetAdListenerImplement;
import com.pridelor.adlibrary.util.MetaDataUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import qcom.common.util.IdentifierUtil;
import qcom.common.util.LogUtil;

public class SplashActivity extends Activity implements SplashADListener{

    private ViewGroup container;

    private SplashAD splashAD;

    /**
     * Cleared in onPause and set at the end of onResume. next() closes the page only when this is
     * already true; otherwise it only sets it, and the next onResume closes the page.
     */
    public boolean canJump = false;

    private QNetAdListenerImplement mAdListener;

    private static final String SKIP_TEXT = "点击跳过 %d";

    private boolean needGoToMain = true;

    /**
     * Always false here, so the ad is fetched and shown in one step and the fetch-only branches in
     * onADLoaded and onNoAD are not taken.
     */
    private boolean loadAdOnly = false;

    private boolean showingAd = false;

    /**
     * Milliseconds the page stays up, counted from the start of the fetch, before it closes after
     * a failed load.
     */
    private int minSplashTimeWhenNoAD = 2000;

    /**
     * Wall-clock start of the fetch, read by onNoAD to work out how much of the minimum time is
     * left.
     */
    private long fetchSplashADTime = 0;

    /**
     * Posts to the main thread; its pending callbacks are dropped in onDestroy so the delayed
     * close cannot run on a destroyed page.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, background and container are looked up by resource name; a background is applied
        // only when the lookup returns a positive ID.
        setContentView(IdentifierUtil.getLayoutIdentifier(this, "qnet_ad_tecent_activity_splash"));
        int res = IdentifierUtil.getMipmapIdentifier(this, "qnet_ad_background");
        container = (ViewGroup) this.findViewById(IdentifierUtil.getIDIdentifier(this, "qnet_splash_main"));
        if (res > 0) {
            container.setBackgroundResource(res);
        }
        // Without an intent mAdListener stays null, which is why every callback null-checks it.
        if (getIntent() != null) {
            String advertiseName = getIntent().getStringExtra("extra_advertise_name");
            String adTypeName = getIntent().getStringExtra("extra_adtype_name");
            String adSlotId = getIntent().getStringExtra("extra_adslot_id");
            mAdListener = new QNetAdListenerImplement(adSlotId, advertiseName, adTypeName);
        }

        // A fetchDelay of 0 is passed through to the SDK, and this activity receives all ad
        // callbacks.
        fetchSplashAD(this, container, getPosId(), this, 0);

    }

    /**
     * 获取开屏广告位ID
     */
    private String getPosId() {
        String posId = MetaDataUtil.getStringMetaData(this, "GDT_SPLASH_ID");
        LogUtil.d("优量汇开屏广告位id:" + posId);
        return posId;
    }

    /**
     * 拉取开屏广告。
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大container
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener, int fetchDelay) {
        // Stamped before the SDK call so the elapsed time in onNoAD includes the whole load
        // attempt.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity,  posId, adListener, fetchDelay);
        if (loadAdOnly) {
            splashAD.fetchAdOnly();
        } else {
            splashAD.fetchAndShowIn(adContainer);
        }
    }

    @Override
    public void onADDismissed() {
        if (mAdListener != null) {
            mAdListener.onClickAdSkip();
        }
        LogUtil.i("SplashADDismissed");
        // The user has skipped or the ad has ended; the page closes now if it is in the
        // foreground, or on the next resume.
        next();
    }

    /**
     * 开屏广告加载失败的回调
     */
    @Override
    public void onNoAD(AdError error) {
        if (mAdListener != null) {
            mAdListener.loadAdFailure();
        }
        LogUtil.i(String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The delayed close is skipped only in fetch-only mode while no ad is showing. Example: a
        // failure after 500 ms waits 2000 − 500 = 1500 ms, and a failure after 3000 ms closes at
        // once.
        if (!(loadAdOnly && !showingAd)) {
            long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//已经加载广告所花的时间
            long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//剩余还需要等待的时间
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (needGoToMain) {
                        goToMainActivity();
                    }
                    finish();
                }
            }, shouldDelayMills);
        }

    }


    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        LogUtil.i("SplashADTick " + millisUntilFinished + "ms");
        // When the countdown reaches zero the page closes without waiting for the dismissal
        // callback.
        if (millisUntilFinished == 0) {
            goToMainActivity();
        }
    }

    /**
     * 开屏广告成功展示时调用
     */
    @Override
    public void onADPresent() {
        // Load success and show success are both reported here, at the moment the ad appears.
        if (mAdListener != null) {
            mAdListener.loadAdSuccess();
        }
        if (mAdListener != null) {
            mAdListener.showAdSuccess();
        }
        LogUtil.i("SplashADPresent");
    }

    @Override
    public void onADClicked() {
        if (mAdListener != null) {
            mAdListener.onClickAdContent();
        }
        // The click URL is taken from the SDK's ext map when there is one, and is otherwise logged
        // as empty.
        LogUtil.i("SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));
    }

    /**
     * 开屏广告曝光回调
     */
    @Override
    public void onADExposure() {
        LogUtil.i("SplashADExposure");
    }

    /**
     * 开屏广告加载回调，此回调被触发时，代表广告ready，可以立即展示出来
     *
     * @param elapsedTime 广告过期的时间点，以SystemClock.elapsedRealtime()计，单位毫秒
     */
    @Override
    public void onADLoaded(long elapsedTime) {
        LogUtil.i("SplashADFetch expireTimestamp:" + elapsedTime);
        if (loadAdOnly) {
            long aliveMinutes = (elapsedTime - SystemClock.elapsedRealtime()) / 1000 / 60;//开屏广告存活分钟
        }
        // fetchAndShowIn shows the ad by itself; only a fetch-only ad is shown here.
        if (loadAdOnly && splashAD != null) {
            splashAD.showAd(container);   //参数是你要显示开屏广告的容器
        }
    }

    /**
     * If the ad is dismissed while the page is in the foreground, canJump is true and the page
     * closes at once. If it is dismissed while paused, for example after an ad click, this only
     * arms canJump and onResume calls back here.
     */
    private void next() {
        if (canJump) {
            if (needGoToMain) {
                goToMainActivity();
            }
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks closing while another screen is in front.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // At the first resume canJump is still false, so nothing closes; a later resume after
        // next() armed it closes the page.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdListener != null) {
            mAdListener.onPageDestroy();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed, so the splash cannot be left by these keys.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 没有主页可跳转，直接关闭开屏页
     */
    private void goToMainActivity() {
        // Only closes the splash, since there is no next page to open.
        this.finish();
    }

}
