/*
 * Keeps one rewarded-video ad from the com.qq.e SDK in a process-wide singleton. init must run
 * first: it stores the slot, name and type and builds the reporting listeners. loadRewardAd
 * creates and loads the ad with the slot ID from meta-data. Once the video is cached, the code
 * opens TencentRewardVideoActivity, which reads the ad through getRewardVideoAD and registers an
 * OnAdListener. Completion or close calls adFinish, which notifies that listener. A load error
 * falls back to TTRewardVideo, using the same slot data, while the try counter shared through
 * QnCacheData stays at 2 or below.
 */
package com.pridelor.adlibrary.tencent;

import android.content.Context;
import android.content.Intent;

import com.pridelor.adlibrary.QnCacheData;
import com.pridelor.adlibrary.bytedance.TTRewardVideo;
import com.pridelor.adlibrary.callback.QNetAdListenerImplement;
import com.pridelor.adlibrary.callback.QNetAdLoadImplement;
import com.pridelor.adlibrary.callback.QNetAdLoadListener;
import com.pridelor.adlibrary.util.MetaDataUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

import qcom.common.util.LogUtil;

public class TencentRewardVideo {

    private RewardVideoAD rewardVideoAD;
    private QNetAdListenerImplement mAdListener;
    private String adSlotId;
    private String advertiseName;
    private String adTypeName;
    private QNetAdLoadListener mQNetAdLoadListener;
    /**
     * Set by TencentRewardVideoActivity so that adFinish can close it.
     */
    private OnAdListener mOnAdListener;

    private TencentRewardVideo() {}

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and once.
     */
    private static class SingleInstanceHolder {
        private static TencentRewardVideo INSTANCE = new TencentRewardVideo();
    }

    public static TencentRewardVideo getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    /**
     * Must run before loadRewardAd; these values are also handed to the fallback loader in
     * onError.
     */
    public void init(String adSlotId, String advertiseName, String adTypeName) {
        this.adSlotId = adSlotId;
        this.advertiseName = advertiseName;
        this.adTypeName = adTypeName;
        mAdListener = new QNetAdListenerImplement(adSlotId, advertiseName, adTypeName);
        mQNetAdLoadListener = new QNetAdLoadImplement(adSlotId, advertiseName, adTypeName);
    }

    public void loadRewardAd(Context context) {
        // Each call replaces the previous ad object, and the callbacks below read this field.
        rewardVideoAD = new RewardVideoAD(context, getPosID(context),
                new RewardVideoADListener() {

                    @Override
                    public void onADLoad() {
                        // A successful load resets the shared try counter to 1, so a later failure
                        // chain starts over.
                        QnCacheData.getInstance().setTryNetAdCount(1);
                        if (mAdListener != null) {
                            mAdListener.loadAdSuccess();
                        }
                    }

                    @Override
                    public void onVideoCached() {
                        LogUtil.i("onVideoCached");
                        // 视频素材缓存好了
                        showAD(context);
                        LogUtil.d("eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = "
                                + rewardVideoAD.getECPMLevel());
                    }

                    @Override
                    public void onADShow() {
                        LogUtil.i("onADShow");
                        if (mAdListener != null) {
                            mAdListener.showAdSuccess();
                        }
                    }

                    @Override
                    public void onADExpose() {
                        LogUtil.i("onADExpose");
                    }

                    @Override
                    public void onReward() {
                        LogUtil.i("onReward");
                    }

                    @Override
                    public void onADClick() {
                        LogUtil.i("onADClick clickUrl: " + rewardVideoAD.getExts().get("clickUrl"));
                        if (mAdListener != null) {
                            mAdListener.onClickAdContent();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.i("onVideoComplete");
                        adFinish();
                    }

                    @Override
                    public void onADClose() {
                        LogUtil.i("onADClose");
                        if (mAdListener != null) {
                            mAdListener.onClickAdSkip();
                        }
                        adFinish();
                    }

                    @Override
                    public void onError(AdError adError) {
                        LogUtil.e(String.format(Locale.getDefault(),
                                "onError, error code: %d, error msg: %s", adError.getErrorCode(),
                                adError.getErrorMsg()));
                        if (mAdListener != null) {
                            mAdListener.loadAdFailure();
                        }
                        // Example: with a count of 1 the code loads a fallback ad and stores 2.
                        // With 2 it loads another fallback and stores 3. With 3 it stops and
                        // reports the page finished.
                        int tryNetAdCount = QnCacheData.getInstance().getTryNetAdCount();
                        if (tryNetAdCount > 2) {
                            adFinish();
                        } else {
                            TTRewardVideo ttRewardVideo = TTRewardVideo.getInstance();
                            ttRewardVideo.init(adSlotId, advertiseName, adTypeName);
                            ttRewardVideo.loadRewardAd(context);
                            QnCacheData.getInstance().setTryNetAdCount(tryNetAdCount + 1);
                        }
                    }
                }, true);
        rewardVideoAD.loadAD();
    }

    /**
     * 获取激励视频广告位ID
     */
    private String getPosID(Context context) {
        String posId = MetaDataUtil.getStringMetaData(context, "GDT_REWARD_VIDEO_ID");
        LogUtil.d("优量汇激励视频广告位id:" + posId);
        return posId;
    }

    private void showAD(Context context) {
        Intent intent = new Intent(context, TencentRewardVideoActivity.class);
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports the page destroyed to the stats listener, then lets the hosting activity close
     * itself.
     */
    private void adFinish() {
        if (mAdListener != null) {
            mAdListener.onPageDestroy();
        }
        if (mOnAdListener != null) {
            mOnAdListener.onAdShowFinish();
        }
    }

    /**
     * Null until loadRewardAd has run.
     */
    public RewardVideoAD getRewardVideoAD() {
        return rewardVideoAD;
    }

    public void setOnAdListener(OnAdListener onAdListener) {
        mOnAdListener = onAdListener;
    }

    public interface OnAdListener {
        void onAdShowFinish();
    }
}
