/*
 * Singleton that loads a splash ad through the ad SDK, shows it in a caller-supplied container,
 * and reports load, show, click, skip and download events to two reporting helpers and an optional
 * OnQNetAdListener. Callers run init first, optionally setListener, then loadSplashAd, and call
 * showAd after onAdLoadSuccess. A load error hands off to the second-priority splash loader while
 * the attempt counter in QnCacheData allows it. Skip, countdown end, timeout or final failure all
 * lead to goToMainActivity, which tells the listeners the splash is over.
 */
package com.pridelor.adlibrary.bytedance;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pridelor.adlibrary.QNetAd;
import com.pridelor.adlibrary.QnCacheData;
import com.pridelor.adlibrary.callback.QNetAdListenerImplement;
import com.pridelor.adlibrary.callback.QNetAdLoadImplement;
import com.pridelor.adlibrary.tencent.TencentSplash;
import com.pridelor.adlibrary.util.MetaDataUtil;

import qcom.common.util.LogUtil;

public class ByteDanceSplash {

    /**
     * Milliseconds, passed to loadSplashAd as its timeout argument.
     */
    private static final int AD_TIME_OUT = 3000;

    private Activity mActivity;
    private QNetAdListenerImplement mAdListener;
    private QNetAdLoadImplement mQNetAdLoadListener;
    private QNetAd.OnQNetAdListener mListener;
    private TTSplashAd mSplashAD;

    private String adSlotId;
    private String advertiseName;
    private String adTypeName;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class SingleInstanceHolder {
        private static ByteDanceSplash INSTANCE = new ByteDanceSplash();
    }

    private ByteDanceSplash() {
    }

    public static ByteDanceSplash getInstance() {
        return ByteDanceSplash.SingleInstanceHolder.INSTANCE;
    }

    /**
     * Must run before loadSplashAd and showAd. Without it the reporters and mActivity stay null,
     * so events are not reported and goToMainActivity notifies nobody.
     */
    public void init(Activity activity,
                     String adSlotId,String advertiseName,
                     String adTypeName) {
        this.mActivity = activity;
        this.adSlotId = adSlotId;
        this.advertiseName = advertiseName;
        this.adTypeName = adTypeName;

        mAdListener = new QNetAdListenerImplement(adSlotId,
                advertiseName, adTypeName);
        mQNetAdLoadListener = new QNetAdLoadImplement(adSlotId,
                advertiseName,adTypeName);
    }

    public void setListener(QNetAd.OnQNetAdListener listener) {
        this.mListener = listener;
    }

    /**
     * The ad slot id comes from the manifest meta-data entry CSJ_SPLASH_ID, not from the adSlotId
     * given to init. In this class, that adSlotId is used only for reporting and for the fallback
     * loader.
     */
    public void loadSplashAd(final Activity activity) {
        // Records in the shared cache which channel is currently being tried.
        QnCacheData.getInstance().setAdvertiseName("byte_dance");
        String splashADPosID = MetaDataUtil.getStringMetaData(activity,"CSJ_SPLASH_ID");

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashADPosID) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(String.valueOf(message));
                if (mAdListener != null) {
                    mAdListener.loadAdFailure();
                }
                // The counter starts at 1. At 1 or 2, the fallback loader is started and the
                // counter becomes 2 or 3; at 3 or above, the splash ends. For example, a first
                // failure here reads 1, starts the fallback and stores 2.
                int tryNetAdCount = QnCacheData.getInstance().getTryNetAdCount();
                if (tryNetAdCount > 2) { //结束开屏广告
                    goToMainActivity();
                } else { //请求第二优先级广告
                    TencentSplash tencentSplash = TencentSplash.getInstance();
                    tencentSplash.init(adSlotId,advertiseName,adTypeName);
                    if (mListener != null) {
                        tencentSplash.setListener(mListener);
                    }
                    tencentSplash.loadSplashAD(activity);
                    QnCacheData.getInstance().setTryNetAdCount(tryNetAdCount + 1);
                }
            }

            @Override
            public void onTimeout() {
                // No fallback on timeout; the splash just ends.
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtil.d("开屏广告请求成功");
                // A null ad is reported as a load failure and ends the splash, both only when the
                // reporter exists.
                if (ad == null) {
                    if (mAdListener != null) {
                        mAdListener.loadAdFailure();
                        goToMainActivity();
                    }
                    return;
                }
                QnCacheData.getInstance().setTryNetAdCount(1); //请求首次广告成功重置请求次数
                // Kept for showAd; nothing is displayed until the caller invokes it.
                mSplashAD = ad;
                if (mAdListener != null) {
                    mAdListener.loadAdSuccess();
                }
                if (mListener != null) {
                    mListener.onAdLoadSuccess();
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * 显示Ad
     * @param container
     */
    public void showAd(ViewGroup container) {
        // Returns silently if no ad has loaded yet.
        if (mSplashAD == null) {
            return;
        }
        View splashView = mSplashAD.getSplashView();
        //移除之前的view
        ViewParent parent = mSplashAD.getSplashView().getParent();

        // An Android view can have only one parent, so the SDK's splash view is detached from any
        // earlier container before it is added again.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(splashView);
        }
        if (container != null) {
            //把图片广告放在ViewGroup中
            container.removeAllViews();
            //把SDK返回的splashView添加到container中。
            container.addView(splashView);
        }else {
            // With no container, the listeners are told the splash is finished.
            goToMainActivity();
        }

        // Skip and countdown end both finish the splash; a click is only reported.
        mSplashAD.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtil.d("onAdClicked");
                if (mAdListener != null) {
                    mAdListener.onClickAdContent();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtil.d("onAdShow");
                if (mAdListener != null) {
                    mAdListener.showAdSuccess();
                }
            }

            @Override
            public void onAdSkip() {
                LogUtil.d("onAdSkip");
                if (mAdListener != null) {
                    mAdListener.onClickAdSkip();
                }
                goToMainActivity();
            }

            @Override
            public void onAdTimeOver() {
                LogUtil.d("onAdTimeOver");
                goToMainActivity();
            }
        });

        //下载类开屏广告
        if (mSplashAD.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Download-type ads also report when the advertised app's download completes and when
            // it is installed. The other download callbacks do nothing beyond setting hasShow.
            mSplashAD.setDownloadListener(new TTAppDownloadListener() {
                boolean hasShow = false;

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!hasShow) {
                        hasShow = true;
                    }

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (mQNetAdLoadListener != null) {
                        mQNetAdLoadListener.onDownloadFinished();
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (mQNetAdLoadListener != null) {
                        mQNetAdLoadListener.onInstalledFinished();
                    }

                }

                @Override
                public void onIdle() {
                }
            });
        }

    }

    /**
     * Starts no activity itself: it reports page destruction and calls onAdFinish, and only does
     * so when init supplied a non-null activity.
     */
    private void goToMainActivity() {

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
