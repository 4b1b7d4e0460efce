/*
 * Loads one reward video ad through a process-wide singleton and relays its life cycle to
 * reporting listeners. init must run first: it sets the slot, advertiser and type names and builds
 * the two reporting listeners. loadRewardAd then picks the orientation and requests the ad. A
 * loaded ad is stored and given interaction and download listeners. Once its video is cached,
 * RewardVideoActivity starts, reads the stored ad and registers an OnAdListener. Load errors fall
 * back to TencentRewardVideo, counted by a shared try counter, and closing, video error or
 * completion end in adFinish.
 */
package com.pridelor.adlibrary.bytedance;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pridelor.adlibrary.QnCacheData;
import com.pridelor.adlibrary.callback.QNetAdListenerImplement;
import com.pridelor.adlibrary.callback.QNetAdLoadImplement;
import com.pridelor.adlibrary.callback.QNetAdLoadListener;
import com.pridelor.adlibrary.tencent.TencentRewardVideo;
import com.pridelor.adlibrary.util.MetaDataUtil;

import qcom.common.util.LogUtil;

public class TTRewardVideo {

    /**
     * Created anew on each loadRewardAd call; loadAd uses it, so loadAd depends on loadRewardAd
     * having run first.
     */
    private TTAdNative mTTAdNative;
    /**
     * The most recently loaded ad, replaced on each successful load and read by
     * RewardVideoActivity through getMttRewardVideoAd.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private String adSlotId;
    private String advertiseName;
    private String adTypeName;
    private QNetAdLoadListener mQNetAdLoadListener;

    /**
     * Set by RewardVideoActivity and cleared by adFinish after one call, so a given screen gets
     * the finish callback at most once.
     */
    private OnAdListener mOnAdListener;
    /**
     * Null until init runs; the interaction callbacks check it for null before reporting.
     */
    private QNetAdListenerImplement mAdListener;

    private TTRewardVideo() {}

    /**
     * Holder idiom: the JVM initialises INSTANCE lazily and exactly once, on the first getInstance
     * call, without explicit locking.
     */
    private static class SingleInstanceHolder {
        private static TTRewardVideo INSTANCE = new TTRewardVideo();
    }

    public static TTRewardVideo getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }


    /**
     * Must be called before loadRewardAd, because the stored names are handed on to the fallback
     * loader and the download callbacks use mQNetAdLoadListener without a null check.
     */
    public void init(String adSlotId, String advertiseName, String adTypeName) {
        this.adSlotId = adSlotId;
        this.advertiseName = advertiseName;
        this.adTypeName = adTypeName;
        mAdListener = new QNetAdListenerImplement(adSlotId, advertiseName, adTypeName);
        mQNetAdLoadListener = new QNetAdLoadImplement(adSlotId, advertiseName, adTypeName);
    }

    public void loadRewardAd(Context context) {
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);

        // An undefined orientation matches neither branch, so no ad is requested at all.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadAd(context, TTAdConstant.VERTICAL);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            loadAd(context, TTAdConstant.HORIZONTAL);
        }
    }

    private void loadAd(final Context context, int orientation) {
        // Both IDs are read with MetaDataUtil under fixed keys, and the app ID is also passed as
        // the user ID of the slot.
        String csjRewardVideoId = MetaDataUtil.getStringMetaData(context, "CSJ_REWARD_VIDEO_ID");
        String csjAppId = MetaDataUtil.getStringMetaData(context, "CSJ_APP_ID");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csjRewardVideoId)
                .setSupportDeepLink(true)
                .setRewardName("保存高清视频") //奖励的名称
                .setRewardAmount(1)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(csjAppId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e("onError: " + code + ", " + message);
                if (mAdListener != null) {
                    mAdListener.loadAdFailure();
                }
                // Fallback rule: a count above 2 gives up through adFinish, otherwise the same
                // slot settings are retried with TencentRewardVideo and the count is raised. For
                // example, count 1 falls back and stores 2, count 2 falls back and stores 3, and
                // count 3 ends the ad. A successful load or cache resets the count to 1.
                int tryNetAdCount = QnCacheData.getInstance().getTryNetAdCount();
                if (tryNetAdCount > 2) {
                    adFinish();
                } else {
                    TencentRewardVideo tencentRewardVideo = TencentRewardVideo.getInstance();
                    tencentRewardVideo.init(adSlotId, advertiseName, adTypeName);
                    tencentRewardVideo.loadRewardAd(context);
                    QnCacheData.getInstance().setTryNetAdCount(tryNetAdCount + 1);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Resets the shared retry count, so the next failure starts the fallback chain
                // afresh.
                QnCacheData.getInstance().setTryNetAdCount(1);
                if (mAdListener != null) {
                    mAdListener.loadAdSuccess();
                }
                LogUtil.d("onRewardVideoAdLoad");

                // Stored before any listeners are attached, so RewardVideoActivity later fetches
                // this same instance.
                mttRewardVideoAd = ad;

                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        //rewardVideoAd show
                        if (mAdListener != null) {
                            mAdListener.showAdSuccess();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (mAdListener != null) {
                            mAdListener.onClickAdContent();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Closing is reported with the same skip event as onSkippedVideo, and then
                        // the ad is ended.
                        if (mAdListener != null) {
                            mAdListener.onClickAdSkip();
                        }
                        adFinish();
                    }

                    @Override
                    public void onVideoComplete() {
                        // adFinish runs here and again on close, so the page-end report can go
                        // out twice for one ad; the finish callback fires once.
                        adFinish();
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error is reported as a load failure and ends the ad directly,
                        // without trying the fallback loader.
                        if (mAdListener != null) {
                            mAdListener.loadAdFailure();
                        }
                        adFinish();
                    }

                    //奖励校验回调
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Reward verification is only logged; nothing is granted or reported here.
                        LogUtil.d("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.d("rewardVideoAd has onSkippedVideo");
                        if (mAdListener != null) {
                            mAdListener.onClickAdSkip();
                        }
                    }
                });
                // Only finished downloads and installs reach the reporting listener; the active,
                // paused and failed states are just logged.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        mQNetAdLoadListener.onDownloadFinished();
                        LogUtil.d("onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        mQNetAdLoadListener.onInstalledFinished();
                        LogUtil.d("onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.d("onRewardVideoCached");
                QnCacheData.getInstance().setTryNetAdCount(1);
                // The showing screen is launched only once the video is cached, not at load.
                // NEW_TASK is required because the given context need not be an Activity.
                Intent intent = new Intent(context, RewardVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        });
    }

    /**
     * Ends an ad: it reports page destruction, which in QNetAdListenerImplement fetches the ad
     * config again, and then tells the showing screen to finish. It is reached from close,
     * completion and video error, and from onError once retries run out, when no screen may have
     * registered a listener.
     */
    private void adFinish() {
        if (mAdListener != null) {
            mAdListener.onPageDestroy();
        }
        if (mOnAdListener != null) {
            mOnAdListener.onAdShowFinish();
            // Let go of the finished screen, which the listener holds.
            mOnAdListener = null;
        }
    }

    public TTRewardVideoAd getMttRewardVideoAd() {
        return mttRewardVideoAd;
    }

    /**
     * Replaces any earlier listener; RewardVideoActivity sets it before showing the ad so that
     * adFinish can close that screen.
     */
    public void setOnAdListener(OnAdListener onAdListener) {
        this.mOnAdListener = onAdListener;
    }

    /**
     * Single callback through which adFinish tells the hosting screen the ad is over.
     */
    public interface OnAdListener {
        void onAdShowFinish();
    }
}
