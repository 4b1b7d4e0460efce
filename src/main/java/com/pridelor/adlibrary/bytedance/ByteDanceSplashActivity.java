/*
 * Self-contained splash screen that requests a splash ad through the ad SDK and places the
 * returned view in its container. It finishes when the ad ends, fails, times out or is skipped.
 * The slot id is resolved in order: the field default, then manifest meta-data, then a non-empty
 * splash_rit extra. is_express switches the request to a template ad sized to the screen.
 * Reporting goes through QNetAdListenerImplement and QNetAdLoadImplement, created only when a
 * launch intent exists. Once stopped, the activity finishes on its next resume, and back presses
 * are swallowed.
 */
package com.pridelor.adlibrary.bytedance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pridelor.adlibrary.callback.QNetAdListenerImplement;
import com.pridelor.adlibrary.callback.QNetAdLoadImplement;
import com.pridelor.adlibrary.util.MetaDataUtil;
import com.pridelor.adlibrary.util.TToast;
import com.pridelor.adlibrary.util.UIUtils;

import qcom.common.util.IdentifierUtil;
import qcom.common.util.LogUtil;

public class ByteDanceSplashActivity extends Activity {
    private static final int AD_TIME_OUT = 3000;
    /**
     * Overwritten in onCreate from meta-data, and possibly again by getExtraInfo, before any
     * request uses it.
     */
    private String mCodeId = "YOUR_CSJ_SPLASH_ID";
    private boolean mIsExpress = false; //是否请求模板广告
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    /**
     * Set in onStop. True means this screen was left, for example after opening the ad, so
     * returning to it should close it.
     */
    private boolean mForceGoMain;

    private QNetAdListenerImplement mAdListener;
    private QNetAdLoadImplement mQNetAdLoadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, view and mipmap ids are resolved by resource name at runtime through
        // IdentifierUtil.
        setContentView(IdentifierUtil.getLayoutIdentifier(this, "qnet_activity_bytedance_splash"));
        mCodeId = MetaDataUtil.getStringMetaData(
                this,"CSJ_SPLASH_ID");
        LogUtil.d("穿山甲开屏广告位id:" + mCodeId);
        // The reporters exist only when there is a launch intent; every later use is null-checked.
        if (getIntent() != null) {
            String advertiseName = getIntent().getStringExtra("extra_advertise_name");
            String adTypeName = getIntent().getStringExtra("extra_adtype_name");
            String adSlotId = getIntent().getStringExtra("extra_adslot_id");

            mAdListener = new QNetAdListenerImplement(adSlotId, advertiseName, adTypeName);
            mQNetAdLoadListener = new QNetAdLoadImplement(adSlotId,advertiseName,adTypeName);
        }

        mSplashContainer = findViewById(IdentifierUtil.getIDIdentifier(this,"qnet_byte_dance_splash_container"));
        //设置开屏背景图
        int screen_bg = IdentifierUtil.getMipmapIdentifier(this,"qnet_ad_background");
        // Only a positive id is treated as a found resource, so the background image is optional.
        if (screen_bg > 0) {
            mSplashContainer.setBackgroundResource(screen_bg);
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        // Must run before loadSplashAd so that the extras can override the code id and express
        // mode.
        getExtraInfo();
        loadSplashAd();
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if( intent == null ) return ;
        String rit = intent.getStringExtra("splash_rit");
        if(!TextUtils.isEmpty(rit)) {
            mCodeId = rit;
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    /**
     * Checked before super.onResume. With mForceGoMain set, coming back to this screen finishes it
     * instead of leaving the ad on show.
     */
    @Override
    protected void onResume() {
        //判断是否该跳转到主界面
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot;
        // Template requests also pass the expected view size. Both variants ask for 1080x1920
        // images and allow deep links.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        //请求广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // There is no fallback source here: an error or a timeout just finishes the activity.
            @Override
            public void onError(int code, String message) {
                LogUtil.d(String.valueOf(message));
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                LogUtil.d("开屏广告请求成功");

                // Success is reported before the ad is checked for null. A null ad then returns
                // without showing anything or finishing.
                if(mAdListener != null) {
                    mAdListener.loadAdSuccess();
                }

                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only while the activity is not finishing; otherwise the
                // activity is finished.
                if (mSplashContainer != null && !ByteDanceSplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }

                // Skip and countdown end finish the activity; clicks are only reported.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.d("onAdClicked");
                        if(mAdListener != null) {
                            mAdListener.onClickAdContent();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.d("onAdShow");
                        if(mAdListener != null) {
                            mAdListener.showAdSuccess();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.d("onAdSkip");
                        if(mAdListener != null) {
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
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // Only download-type ads get this listener. Download completion and install
                    // are forwarded to the load reporter; the other callbacks only set hasShow.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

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
                    });
                }

            }
        }, AD_TIME_OUT);
    }

    /**
     * Page destruction is reported on every destroy, whatever path led here. The container is
     * emptied so it no longer holds the SDK view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdListener != null) {
            mAdListener.onPageDestroy();
        }

        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Only finishes this activity; no other screen is started here.
        finish();
    }

    private void showToast(String msg) {
        TToast.show(this, msg);
    }

    /**
     * Returning true consumes the key, so the default back handling does not close the splash.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //防止用户返回键退出APP
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
