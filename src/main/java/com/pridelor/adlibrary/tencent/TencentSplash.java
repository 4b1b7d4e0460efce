/*
 * Singleton splash loader from the com.qq.e SDK that separates fetching from showing. The caller
 * runs init and setListener, then loadSplashAD(activity). After onAdLoadSuccess it passes a
 * container to showSplashAD. Events go to the stats listener and to the caller's OnQNetAdListener.
 * A failed load falls back to ByteDanceSplash while the try counter shared through QnCacheData
 * stays at 2 or below. Dismissal or a zero tick calls finishSelf, which reports the end.
 */
package com.pridelor.adlibrary.tencent;

import android.app.Activity;
import android.view.ViewGroup;

import com.pridelor.adlibrary.QNetAd;
import com.pridelor.adlibrary.QnCacheData;
import com.pridelor.adlibrary.bytedance.ByteDanceSplash;
import com.pridelor.adlibrary.callback.QNetAdListenerImplement;
import com.pridelor.adlibrary.util.MetaDataUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import qcom.common.util.LogUtil;

public class TencentSplash implements SplashADListener{

    private SplashAD splashAD;

    private QNetAdListenerImplement mAdListener;
    private Activity mActivity;
    /**
     * Supplied by the caller and also handed on to the ByteDance fallback.
     */
    private QNetAd.OnQNetAdListener mListener;
    private String adSlotId;
    private String advertiseName;
    private String adTypeName;

    private TencentSplash() {}

    private static class SingleInstanceHolder {
        private static TencentSplash INSTANCE = new TencentSplash();
    }

    public static TencentSplash getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    /**
     * Must run before loadSplashAD; the same values are reused for the fallback loader.
     */
    public void init(String adSlotId, String advertiseName, String adTypeName) {
        mAdListener = new QNetAdListenerImplement(adSlotId, advertiseName, adTypeName);
        this.adSlotId = adSlotId;
        this.advertiseName = advertiseName;
        this.adTypeName = adTypeName;
    }

    public void setListener(QNetAd.OnQNetAdListener listener) {
        mListener = listener;
    }

    public void loadSplashAD(Activity activity) {
        mActivity = activity;
        // The activity is kept for the fallback load and as the condition checked in finishSelf.
        fetchSplashAD(mActivity, getPosId(mActivity), this, 0);
    }

    /**
     * 获取开屏广告位ID
     */
    private String getPosId(Activity activity) {
        String posId = MetaDataUtil.getStringMetaData(activity, "GDT_SPLASH_ID");
        LogUtil.d("优量汇开屏广告位id:" + posId);
        return posId;
    }

    /**
     * 只拉取开屏广告，展示由showSplashAD完成。
     *
     * @param activity      展示广告的activity
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, String posId, SplashADListener adListener, int fetchDelay) {
        // The shared advertiser name is set before every fetch.
        QnCacheData.getInstance().setAdvertiseName("tencent_you_liang_hui");
        splashAD = new SplashAD(activity,  posId, adListener, fetchDelay);
        // Fetch only; nothing is displayed until showSplashAD is called.
        splashAD.fetchAdOnly();
    }

    public void showSplashAD(ViewGroup vg) {
        // Does nothing before loadSplashAD has created the ad.
        if (splashAD != null) {
            splashAD.showAd(vg);   //参数是你要显示开屏广告的容器
        }
    }

    @Override
    public void onADClicked() {
        if (mAdListener != null) {
            mAdListener.onClickAdContent();
        }
        LogUtil.i("SplashADClicked clickUrl: " + (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADDismissed() {
        if (mAdListener != null) {
            mAdListener.onClickAdSkip();
        }
        LogUtil.i("SplashADDismissed");
        finishSelf();
    }

    @Override
    public void onADExposure() {
        LogUtil.i("SplashADExposure");
    }

    @Override
    public void onADLoaded(long elapsedTime) {
        LogUtil.i("SplashADFetch expireTimestamp:" + elapsedTime);
        // A successful load resets the shared try counter to 1 before the caller is told it may
        // show the ad.
        QnCacheData.getInstance().setTryNetAdCount(1);
        if (mListener != null) {
            mListener.onAdLoadSuccess();
        }
    }

    @Override
    public void onADPresent() {
        if (mAdListener != null) {
            mAdListener.loadAdSuccess();
        }
        if (mAdListener != null) {
            mAdListener.showAdSuccess();
        }
        LogUtil.i("SplashADPresent");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        LogUtil.i("SplashADTick " + millisUntilFinished + "ms");
        if (millisUntilFinished == 0) {
            finishSelf();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (mAdListener != null) {
            mAdListener.loadAdFailure();
        }
        // Example: with a count of 1 or 2 the ByteDance splash is loaded and the count is stored
        // as 2 or 3. With 3 the chain stops and finishSelf reports the end.
        int tryNetAdCount = QnCacheData.getInstance().getTryNetAdCount();
        if (tryNetAdCount > 2) {
            finishSelf();
        } else {
            ByteDanceSplash byteDanceSplash = ByteDanceSplash.getInstance();
            byteDanceSplash.init(mActivity, adSlotId, advertiseName, adTypeName);
            // The caller's listener is passed on only when one was set.
            if (mListener != null) {
                byteDanceSplash.setListener(mListener);
            }
            byteDanceSplash.loadSplashAd(mActivity);
            QnCacheData.getInstance().setTryNetAdCount(tryNetAdCount + 1);
        }
        LogUtil.i(String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    private void finishSelf() {
        // Does nothing until loadSplashAD has supplied an activity.
        if (mActivity != null) {
            if (mAdListener != null) {
                mAdListener.onPageDestroy();
            }
            if (mListener != null) {
                mListener.onAdFinish();
            }
        }
    }
}
