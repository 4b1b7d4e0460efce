/*
 * Shows a start-up splash ad from one of two ad SDKs, the GDT channel or the Byte channel, as an
 * image splash or a full-screen video, and finishes the activity once the ad ends, fails or the
 * app is left. onCreate builds the views and then initData reads the ad ids and creates AdHandler.
 * checkAndShowAds waits for privacy consent and SDK init before passing that handler to
 * AdUtil.showSplashAdWithCfg. Each fetch message first sets the static currentChannel,
 * currentAdType and currentPlatform, which every report and touch log reads. A failed fetch on one
 * channel retries on the other through a shared retryCount, and closeAd ends the flow by posting
 * CLOSE_ADS, which finishes the activity.
 */
package com.fenvilin.sorrow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.fenvilin.edifier.model.SplashConfig;
import com.fenvilin.edifier.utils.ActivityHolder;
import com.fenvilin.edifier.utils.ActivityMonitor;
import com.fenvilin.edifier.utils.AdEvents;
import com.fenvilin.edifier.utils.AdMessageUtil;
import com.fenvilin.edifier.utils.AdReporter;
import com.fenvilin.edifier.utils.AdUtil;
import com.fenvilin.edifier.utils.AppUtil;
import com.fenvilin.edifier.utils.ByteAdManager;
import com.fenvilin.edifier.utils.MtaUtil;
import com.fenvilin.edifier.utils.PreferenceUtil;
import com.fenvilin.edifier.utils.PrivacyManager;
import com.fenvilin.edifier.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Implements the GDT interstitial listener interfaces itself, so createGdtInterstitial passes this
 * as the ad listener and onADReceive passes this as the media listener; the GDT splash ad uses its
 * own anonymous listener instead.
 */
public class Splash extends Activity implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
  /**
   * Message codes handled by AdHandler. In the fetch codes the hundreds digit picks the format (1
   * image, 2 video, 3 the ADINALL channel) and the last digit picks the channel (0 GDT, 1 Byte),
   * so 201 means a Byte video. CLOSE_ADS (2) finishes the activity and NO_ADS (0) finishes it
   * after a delay.
   */
  public static final int NO_ADS = 0;
  public static final int FETCH_GDT_ADS_IMAGE = 100;
  public static final int FETCH_BYTE_ADS_IMAGE = 101;
  public static final int FETCH_GDT_ADS_VIDEO = 200;
  public static final int FETCH_BYTE_ADS_VIDEO = 201;
  public static final int FETCH_ADINALL_ADS_VIDEO = 301;
  public static final int CLOSE_ADS = 2;

  /**
   * Replaced with new instances each time setupViews runs, so these always refer to the views of
   * the latest layout.
   */
  TextView skipView = null;
  ImageView splashImage = null;
  RelativeLayout adContainer = null;
  /**
   * Null until initData creates it; closeAd, closeByteAd and both retry methods post to it, so
   * they must not run before initData.
   */
  Handler handler = null;

  /**
   * Set by both onADClicked callbacks; the GDT splash onADDismissed then skips its first closeAd,
   * though a download-type ad still closes.
   */
  private boolean adClicked = false;
  /**
   * Defaults to true and is overwritten from the intent in initData; other code reads it through
   * fromLaunch().
   */
  private boolean fromLaunchFlag = true;
  private String gdtAppId = "";
  private String gdtSplashId = "";

  private RelativeLayout rootLayout = null;

  private UnifiedInterstitialAD gdtInterstitialAd;
  private TTAdNative byteAdNative;
  private TTFullScreenVideoAd fullScreenVideoAd;
  private SplashAD gdtSplashAd;

  /**
   * Shared by tryNextAd and retryWithNextAd through retryCount, so at most two extra fetches
   * follow the first one. For example, GDT fails (count 1, Byte), Byte fails (count 2, GDT), GDT
   * fails again, and since 2 < 2 is false the splash closes.
   */
  private static int maxRetryCount = 2;
  private int retryCount = 0;
  /**
   * Read by onResume: once the activity has been paused, the next resume closes the splash.
   */
  private boolean hasPaused = false;

  private AdReporter reporter = null;

  /**当上报一次点击/触摸事件之后，此标识置true，表示不再上报点击或触摸事件，触摸上报只需要上报一次*/
  private boolean hasReportedTouch = false;

  /**
   * Static nested handler that holds the activity only through a WeakReference, so queued messages
   * do not keep a finished Splash reachable, and messages that arrive after it has been collected
   * are dropped. It is built in initData on the thread that runs onCreate, so handleMessage runs
   * on that thread's Looper.
   */
  private static class AdHandler extends Handler {
    WeakReference<Splash> activityRef;

    public AdHandler(Splash activity) {
      activityRef = new WeakReference<Splash>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      final Splash splash = activityRef.get();
      if( splash != null) {
        // Computed again for every message but used only by the two video cases.
        boolean portrait = AdUtil.isAppScreenPortrait(splash);
        Log.d("app_Splash", "portrait:" + portrait);
        switch (msg.what) {
          case NO_ADS:
            // Sleeps on a separate thread so the handler's thread is not blocked for the 3000 ms;
            // if that thread is interrupted, the activity is not finished.
            new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  Thread.sleep(3000);
                  splash.finish();
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }
            }).start();
            break;
          case FETCH_GDT_ADS_IMAGE:
            // The static channel, type and platform are set before the fetch starts, so every
            // listener callback of that fetch reports under this channel.
            currentChannel = AdEvents.CHANNEL_GDT;
            currentAdType = AdEvents.TYPE_IMAGE;
            currentPlatform = gdtPlatform;
            splash.fetchGdtSplashAd();
            break;
          case FETCH_GDT_ADS_VIDEO:
            currentChannel = AdEvents.CHANNEL_GDT;
            currentAdType = AdEvents.TYPE_VIDEO;
            currentPlatform = gdtPlatform;
            splash.fetchGdtVideoAd(portrait);
            break;
          case FETCH_BYTE_ADS_IMAGE:
            currentChannel = AdEvents.CHANNEL_BYTE;
            currentAdType = AdEvents.TYPE_IMAGE;
            currentPlatform = bytePlatform;
            splash.fetchByteSplashAd();
            break;
          case FETCH_BYTE_ADS_VIDEO:
            currentChannel = AdEvents.CHANNEL_BYTE;
            currentAdType = AdEvents.TYPE_VIDEO;
            currentPlatform = bytePlatform;
            // Both orientations use the same id, which initData already picked by screen
            // orientation. Only the orientation argument changes: 1 (vertical) when portrait, 2
            // (horizontal) otherwise.
            if(portrait)
              splash.fetchByteVideoAd(bytedanceFullVideoId, TTAdConstant.VERTICAL);
            else
              splash.fetchByteVideoAd(bytedanceFullVideoId, TTAdConstant.HORIZONTAL);
            break;
          // currentPlatform is not changed here, so the touch and skip metrics in
          // dispatchTouchEvent keep using whatever platform was set before.
          case FETCH_ADINALL_ADS_VIDEO:
            currentChannel = AdEvents.CHANNEL_ADINALL;
            currentAdType = AdEvents.TYPE_VIDEO;
            splash.fetchAdinallAds();
            break;
          case CLOSE_ADS:
            splash.finish();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * These ids are static, so they are shared by all Splash instances; initData overwrites them
   * only with non-empty values, so a later instance keeps the ids an earlier one stored.
   */
  private static String appMediaName = "APP测试媒体";
  private static String bytedanceAppId = "";
  private static String bytedanceSplashId = "";
  private static String bytedanceFullVideoId = "";

  private static String gdtPlatform = "ads_gdt";
  private static String bytePlatform = "ads_byte";
  /**
   * "default" matches neither gdtPlatform nor bytePlatform, so until a fetch message sets it,
   * dispatchTouchEvent sends no per-platform metric.
   */
  private static String currentPlatform = "default";

  private static String currentChannel = "";
  private static String currentAdType = "";

  /*---------------------Activity lifecycle-----------------------------*/
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // setupViews must run before initData, because initData ends in checkAndShowAds, and the
    // fetches that follow use rootLayout, skipView and adContainer.
    super.onCreate(savedInstanceState);
    setupViews();
    initData();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // On API 23 and above a pause counts only after privacy consent, so a pause before consent,
    // such as one from a runtime permission dialog, does not make onResume close the splash.
    if (Build.VERSION.SDK_INT >= 23) {
      if (Goa.getInstance(this).isPrivacyAgreed(this)) {
        hasPaused = true;
      }
    } else {
      hasPaused = true;
    }
    Log.d("app_Splash", "onPause");
  }

  /**
   * Loads the ad ids, creates the handler and starts the consent check, in that order, because
   * checkAndShowAds hands the handler to AdUtil.
   */
  private void initData() {
    reporter = AdReporter.getInstance();
    Intent intent = getIntent();
    if (intent != null) {
      // 第二个参数为默认值true，未传入时按从桌面启动处理
      fromLaunchFlag = intent.getBooleanExtra("fromLaunch", true);
      Log.d("app_Splash", "initData intent not null fromlaunch:" + fromLaunchFlag);
    }
    String appId = AdUtil.getGdtAppId(getApplicationContext());
    // A helper that returns empty leaves the earlier value: the empty initial string, or a static
    // id stored by an earlier instance.
    if(!TextUtils.isEmpty(appId)) this.gdtAppId = appId;
    String posId = AdUtil.getGdtSplashId(getApplicationContext());
    if(!TextUtils.isEmpty(posId)) this.gdtSplashId = posId;
    String bAppId = AdUtil.getBytedanceAppId(getApplicationContext());
    if(!TextUtils.isEmpty(bAppId)) bytedanceAppId = bAppId;
    String bPosId = AdUtil.getBytedanceSplashId(getApplicationContext());
    if(!TextUtils.isEmpty(bPosId)) bytedanceSplashId = bPosId;
    String bFullVideoId = null;
    if (AdUtil.isAppScreenPortrait(this)) {
      bFullVideoId = AdUtil.getBytedanceSplashNativeVideoPortraitId(getApplicationContext());
    } else {
      bFullVideoId = AdUtil.getBytedanceSplashNativeVideoLandscapeId(getApplicationContext());
    }
    if(!TextUtils.isEmpty(bFullVideoId)) bytedanceFullVideoId = bFullVideoId;
    handler = new AdHandler(this);
    ActivityHolder.hold(this);
    // Stores the current time in milliseconds under "last_splash_show".
    PreferenceUtil.saveRecord(getApplicationContext(), "last_splash_show", System.currentTimeMillis());  //记录下本次加载过开屏广告的时间
    checkAndShowAds();
  }

  /**
   * Gives other classes the AdHandler so they can post the message codes above; it returns null
   * before initData runs.
   */
  public Handler getHandler() {
    return handler;
  }

  /**
   * Handles three cases. Without consent it only shows the privacy dialog. With consent but an SDK
   * that is not yet initialised, it starts init and shows the ad in initSuccess. With both, it
   * shows the ad at once. When init fails, only a log is written: no ad is requested and nothing
   * here finishes the activity.
   */
  private void checkAndShowAds() {
    boolean privacyChecked = Goa.getInstance(this).isPrivacyAgreed(this);
    boolean initFinished = Goa.getInstance(this).isInitialized();
    if (!privacyChecked) {
      PrivacyManager.getInstance(this).showPrivacyDialog();
    } else {
      if (!initFinished && privacyChecked) {
        initByteAdNative();
        Goa.getInstance(this).init(new MbSdkInitListener() {
          @Override
          public void initSuccess() {
            Log.d("app_Splash", "initSuccess");
            AdUtil.showSplashAdWithCfg(Splash.this.getApplicationContext(), handler);
          }

          @Override
          public void initFailed(int code, String msg) {
            Log.d("app_Splash", "failed");
          }
        });
      } else {
        if (initFinished && privacyChecked) {
          initByteAdNative();
          AdUtil.showSplashAdWithCfg(getApplicationContext(), handler);
        }
      }
    }
  }

  /**
   * A permission notice was cancelled: carry on without that permission.
   */
  public void processPermission() {
    // Runs the whole check again, so if consent is still missing the privacy dialog is shown
    // again.
    checkAndShowAds();
  }

  public boolean fromLaunch() {
    return fromLaunchFlag;
  }

  /**
   * Considers only the first event the activity ever dispatches. Every event, the first included,
   * still goes on to super, so the ad views receive normal touches.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if(hasReportedTouch) {  /*触摸事件只上报一次*/
      Log.d("app_Splash", "HAS_REPORT_TOUCH_EVENT");
      return super.dispatchTouchEvent(ev);
    }
    // The flag is set before the action is checked, so if the first event is not ACTION_DOWN, no
    // touch or skip is reported for the rest of the activity's life.
    hasReportedTouch = true;   /**从此之后不再有上报动作*/

    if(ev.getAction() == MotionEvent.ACTION_DOWN) {  /**只处理第一次触摸的down事件*/
      int x = (int)ev.getRawX();
      int y = (int)ev.getRawY();
      Log.d("app_Splash", "dispatchTouchEvent" + "screen_w:" + Util.getScreenWidth(this) + " downEventX:" + x + " ,screen_h：" + Util.getScreenHeight(this) + " downEventY:" + y + " cur_ads_platform:" + currentPlatform);
      /**按下点落在右上角跳过按钮区域时视为点击跳过，否则上报触摸*/
      boolean skipViewClick = isSkipClick(x, y);
      if(skipViewClick) {
        Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onSkip click");
        reporter.report(AdEvents.EVENT_SKIP, currentChannel, currentAdType);

        // Which dismissal metric is sent depends on currentPlatform; for any other value the skip
        // event is still reported but no MtaUtil call is made.
        if (currentPlatform.equals(gdtPlatform)) {
          MtaUtil.onSplashDismissGdt(this);
        } else if (currentPlatform.equals(bytePlatform)) {
          MtaUtil.onSplashDismissByte(this);
        }
      } else {
        if (currentPlatform.equals(gdtPlatform)) {
          MtaUtil.onSplashGdtOnTouch(this, x, y);
        } else if (currentPlatform.equals(bytePlatform)) {
          MtaUtil.onSplashByteOnTouch(this, x, y);
        }
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  /**
   * Tests whether a point lies in the top-right corner covering the skip button plus 150 px of
   * slack on each axis. For a 1080 px wide screen where dip2px(50) is 150 and dip2px(25) is 75, a
   * touch counts as a skip when x >= 1080 - 300 = 780 and y <= 225.
   */
  private boolean isSkipClick(int x, int y) {
    int skipViewBottomX = 0;
    int skipViewBottomY = 0;
    int containerWidth = Util.getScreenWidth(this);
    skipViewBottomX = containerWidth - (Util.dip2px(this, 50) + 150);
    Log.d("app_Splash", "skipViewBottomX:" + skipViewBottomX);
    skipViewBottomY = Util.dip2px(this, 25) + 150;
    Log.d("app_Splash", "skipViewBottomy:" + skipViewBottomY);

    boolean isDownEventX = (x >= skipViewBottomX);
    boolean isDownEventY = (y<=skipViewBottomY);

    return isDownEventX && isDownEventY;
  }

  /**
   * Builds a new root layout whose children are stacked in the order they are added: the ad
   * container at the bottom, the full-screen splash image above it, and the skip label aligned to
   * the top end. Because it is called again before later fetches, each call drops the previous
   * views.
   */
  private void setupViews() {
    AdUtil.setScreenOrientation(this);
    rootLayout = new RelativeLayout(this);
    adContainer = new RelativeLayout(this);

    RelativeLayout.LayoutParams adLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    RelativeLayout.LayoutParams skipLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Margins are raw pixels (25 top, 20 end), while the label's width, height and corner radius
    // are converted from dp.
    skipLayout.setMargins(0, 25, 20, 0);
    skipLayout.addRule(RelativeLayout.ALIGN_PARENT_END);

    skipView = new TextView(this);
    skipView.setWidth(Util.dip2px(this, 50));
    skipView.setHeight(Util.dip2px(this, 25));
    skipView.setText("跳过");
    skipView.setTextColor(Color.parseColor("#9D9D9D"));
    skipView.setGravity(Gravity.CENTER);
    skipView.setBackgroundColor(Color.parseColor("#FFFF00"));
    skipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(Util.dip2px(getApplicationContext(), 16));
    drawable.setStroke(1, Color.parseColor("#9D9D9D"));
    skipView.setBackground(drawable);
    // Kept invisible until fetchGdtSplashAd shows it for the GDT splash, which counts down on this
    // label.
    skipView.setVisibility(View.INVISIBLE);

    RelativeLayout.LayoutParams splashLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    splashImage = new ImageView(this);
    splashImage.setAdjustViewBounds(true);
    splashImage.setScaleType(ImageView.ScaleType.FIT_XY);

    rootLayout.addView(adContainer, adLayout);
    rootLayout.addView(splashImage, splashLayout);
    rootLayout.addView(skipView, skipLayout);

    AppUtil.setActivityFullScreen(this);
    setContentView(rootLayout, adLayout);
  }

  /**
   * Picks the portrait or landscape GDT full-video id, then closes and destroys any previous
   * interstitial before creating a new one, so only one instance is alive and gdtInterstitialAd
   * always holds the current one.
   */
  private UnifiedInterstitialAD createGdtInterstitial(boolean portrait) {
    String interstitialId = "";
    if (portrait) {
      interstitialId = AdUtil.getGdtAdsFullVideoPortraitId(this);
    } else {
      interstitialId = AdUtil.getGdtAdsFullVideoLandscapeId(this);
    }
    if (gdtInterstitialAd != null) {
      gdtInterstitialAd.close();
      gdtInterstitialAd.destroy();
      gdtInterstitialAd = null;
    }
    gdtInterstitialAd = new UnifiedInterstitialAD(this, interstitialId, this);
    return gdtInterstitialAd;
  }

  /**
   * Rebuilds the views, clears the GDT download directory and shows the skip label, then creates
   * the SplashAD inside rootLayout.post so that it runs after the new layout has been set as
   * content.
   */
  private void fetchGdtSplashAd() {
    setupViews();
    Log.d("app_Splash", "fetchGDTSplashAD");
    AdUtil.cleanGDTDownloadDir(getApplicationContext());

    skipView.setVisibility(View.VISIBLE);
    rootLayout.post(new Runnable() {
      @Override
      public void run() {
        gdtSplashAd = new SplashAD(Splash.this, skipView, AdUtil.getGdtAppId(Splash.this), AdUtil.getGdtSplashId(Splash.this), new SplashADListener() {
          @Override
          public void onADDismissed() {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onADDismissed");
            // A dismissal after a click does not close here, but a download-type ad closes
            // regardless; if both conditions fail, the splash stays until a lifecycle callback
            // closes it.
            if (!adClicked)
              closeAd();
            boolean isDownloadAds = AdUtil.isDownloadAppAds(Splash.this);
            Log.d("app_Splash", "isDownloadAds :" + isDownloadAds);
            if (isDownloadAds) closeAd();
          }

          @Override
          public void onNoAD(AdError error) {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " , errorCode:" + error.getErrorCode() + " msg:" + error.getErrorMsg());
            reporter.report(AdEvents.EVENT_NO_AD, currentChannel, currentAdType);
            // A missing GDT splash moves to the Byte channel through tryNextAd.
            tryNextAd();
          }

          @Override
          public void onADPresent() {
            // Hides the full-screen image that sits above adContainer, so the ad shown in the
            // container becomes visible.
            splashImage.setVisibility(View.INVISIBLE);
            reporter.report(AdEvents.EVENT_SHOW, currentChannel, currentAdType);
          }

          @Override
          public void onADClicked() {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onADClicked");
            reporter.report(AdEvents.EVENT_CLICK, currentChannel, currentAdType);
            adClicked = true;
          }

          @Override
          public void onADTick(long millisUntilFinished) {
            // Rounds to whole seconds: 2600 ms gives 2.6f, which rounds to 3, so the label reads
            // "跳过 3".
            skipView.setText("跳过 " + Math.round(millisUntilFinished / 1000f));
          }

          @Override
          public void onADExposure() {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " splash ads onADExposure");
          }

          @Override
          public void onADLoaded(long expireTimestamp) {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " splash ads onADLoaded");
            reporter.report(AdEvents.EVENT_LOADED, currentChannel, currentAdType);
          }
        }, 5000);
        gdtSplashAd.fetchAndShowIn(adContainer);
      }
    });
  }

  /**
   * Creates a new TTAdNative for each call rather than using byteAdNative. An error falls back to
   * GDT through retryWithNextAd, while a timeout closes the splash with no retry.
   */
  private void fetchByteSplashAd() {
    Log.d("app_Splash", "fetchByteImageAD");

    TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
    adNative.loadSplashAd(new AdSlot.Builder()
            .setCodeId(AdUtil.getBytedanceSplashId(this)) /*开屏代码位Id，必填*/
            .setImageAcceptedSize(720, 1280)
            .setSupportDeepLink(true)
            .setAdCount(3)
            .build(),
        new TTAdNative.SplashAdListener() {
          @Override
          public void onError(int code, String msg) {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " loadSplashAd onError:" + code + " msg:" + msg);
            reporter.report(AdEvents.EVENT_ERROR, currentChannel, currentAdType);
            retryWithNextAd();
          }

          @Override
          public void onTimeout() {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + "  onTimeout");
            reporter.report(AdEvents.EVENT_ERROR, currentChannel, currentAdType);
            closeAd();
          }

          @Override
          public void onSplashAdLoad(TTSplashAd ad) {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + "  onSplashAdLoad");
            if(ad != null) {
              //获取SplashView
              reporter.report(AdEvents.EVENT_LOADED, currentChannel, currentAdType);
              View view = ad.getSplashView();
              // Removes the splash image, skip label and ad container and shows only the SDK's
              // view; a later retryWithNextAd calls setupViews to build them again.
              rootLayout.removeAllViews();
              //把SplashView 添加到ViewGroup中
              rootLayout.addView(view);
              ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                  Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + "  onAdClicked");
                  reporter.report(AdEvents.EVENT_CLICK, currentChannel, currentAdType);
                }

                @Override
                public void onAdShow(View view, int type) {
                  Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + "  onAdShow");
                  reporter.report(AdEvents.EVENT_SHOW, currentChannel, currentAdType);
                }

                @Override
                public void onAdSkip() {
                  Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + "  onAdSkip");
                  reporter.report(AdEvents.EVENT_SKIP, currentChannel, currentAdType);
                  closeAd();
                }

                @Override
                public void onAdTimeOver() {
                  Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + "  onAdTimeOver");
                  closeAd();
                }
              });
            } else {
              closeAd();
            }
          }
        });
  }

  /**
   * Only starts loading; showing the ad continues in onADReceive, and a failure arrives in onNoAD,
   * which switches to the Byte channel.
   */
  private void fetchGdtVideoAd(boolean portrait) {
    Log.d("app_Splash", "fetchGdtVideoAD");
    createGdtInterstitial(portrait);
    VideoOption option = new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build();
    gdtInterstitialAd.setVideoOption(option);
    gdtInterstitialAd.setVideoPlayPolicy(1);
    gdtInterstitialAd.loadFullScreenAD();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes these keys by returning true, so the back key cannot leave the splash; other keys
    // take the default path.
    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onADReceive() {
    // The media listener is registered before showFullScreenAD, so onVideoStart can report the
    // show event for this video.
    gdtInterstitialAd.setMediaListener(this);
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " gdt eCPM = " + gdtInterstitialAd.getECPM() + " , eCPMLevel = " + gdtInterstitialAd.getECPMLevel());
    reporter.report(AdEvents.EVENT_LOADED, currentChannel, currentAdType);
    gdtInterstitialAd.showFullScreenAD(this);
  }

  @Override
  public void onVideoCached() {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onVideoCached");
  }

  /**
   * Called only for the interstitial video; the GDT splash ad reports its no-ad case through its
   * own anonymous listener.
   */
  @Override
  public void onNoAD(AdError error) {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onNoAD:" + error.getErrorMsg() + " errorCode:" + error.getErrorCode());
    reporter.report(AdEvents.EVENT_NO_AD, currentChannel, currentAdType);
    tryNextAd();
  }

  /**
   * Fallback after a GDT failure: while retries remain it switches to the Byte channel in the
   * format stored in preferences, video or otherwise image; once they run out it closes.
   */
  private void tryNextAd() {
    if(retryCount < maxRetryCount) {
      retryCount++;
      if(PreferenceUtil.getAdsType(this).equals(SplashConfig.TYPE_VIDEO)) {
        handler.sendEmptyMessage(FETCH_BYTE_ADS_VIDEO);
      } else {
        handler.sendEmptyMessage(FETCH_BYTE_ADS_IMAGE);
      }
    } else {
      closeAd();
    }
  }


  @Override
  public void onADOpened() {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onADOpened");
  }

  @Override
  public void onADLeftApplication() {
  }

  @Override
  public void onADClosed() {
  }

  @Override
  public void onADClicked() {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onADClicked");
    reporter.report(AdEvents.EVENT_CLICK, currentChannel, currentAdType);
    adClicked = true;
  }

  @Override
  public void onADExposure() {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onADExposure");
  }

  /**
   * A resume after any counted pause, for example on return from an ad's landing page, ends the
   * splash instead of showing the ad again.
   */
  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    if(hasPaused) {
      Log.d("app_Splash", "onResume and HAS_PAUSE");
      closeAd();
    } else {
      Log.d("app_Splash", "onResume");
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    Log.d("app_Splash", "splash onStop");
    // Once consent is given, leaving the screen always ends the splash; before consent the
    // activity stays so the privacy flow can continue.
    if(Goa.getInstance(this).isPrivacyAgreed(this)) {
      closeAd();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Log.d("app_Splash","splash onRestart()");
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d("app_Splash", "Splash activity onDestory");
    // Releases the PrivacyManager created for this activity when the splash is destroyed.
    PrivacyManager.release();
  }

  /**
   * Does the same as closeAd; it is reached only when retryWithNextAd has used up its retries.
   */
  private void closeByteAd() {
    Log.d("app_Splash", "closeByteAd");
    ActivityMonitor.getInstance().containAppContentActivity();
    handler.sendEmptyMessage(Splash.CLOSE_ADS);
  }

  private void closeAd() {
    Log.d("app_Splash", "closeAd ");
    ActivityMonitor.getInstance().containAppContentActivity();
    handler.sendEmptyMessage(Splash.CLOSE_ADS);
  }

  /**
   * Fetches the shared TTAdNative from ByteAdManager. fetchByteVideoAd calls this again so that
   * byteAdNative is set before it is used.
   */
  private void initByteAdNative() {
    byteAdNative = ByteAdManager.getInstance(getApplicationContext()).getTTAdNative();
  }

  /**
   * Fallback after a Byte failure: it rebuilds the views, which the Byte splash may have removed,
   * then switches to GDT in the format stored in preferences. The count is shared with tryNextAd.
   */
  private void retryWithNextAd() {
    if(retryCount < maxRetryCount) {
      retryCount++;
      setupViews();
      if(PreferenceUtil.getAdsType(this).equals(SplashConfig.TYPE_VIDEO)) {
        handler.sendEmptyMessage(FETCH_GDT_ADS_VIDEO);
      } else {
        handler.sendEmptyMessage(FETCH_GDT_ADS_IMAGE);
      }
    } else {
      closeByteAd();
    }
  }


  @Override
  public void onVideoInit() {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onVideoInit");
  }

  @Override
  public void onVideoLoading() {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onVideoLoading");
  }

  @Override
  public void onVideoReady(long videoDuration) {
  }

  /**
   * For the GDT video, the show event is reported when playback starts, not in onADExposure.
   */
  @Override
  public void onVideoStart() {
    reporter.report(AdEvents.EVENT_SHOW, currentChannel, currentAdType);
  }

  @Override
  public void onVideoPause() {
  }

  @Override
  public void onVideoComplete() {
  }

  /**
   * Only reports the error; nothing retries or closes the splash from here.
   */
  @Override
  public void onVideoError(AdError error) {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onVideoError");
    reporter.report(AdEvents.EVENT_ERROR, currentChannel, currentAdType);
  }

  @Override
  public void onVideoPageOpen() {
    Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onVideoPageOpen");
  }

  @Override
  public void onVideoPageClose() {
  }

  private void fetchAdinallAds() {
    Log.d("app_Splash", "fetchAdinallAds");
  }

  /**
   * Loading happens in two stages. onFullScreenVideoAdLoad stores the ad and sets its listener,
   * and onFullScreenVideoCached shows it and then clears the field, so a repeated cached callback
   * shows the "请先加载广告" message instead of playing the ad twice. LOADED is reported at both stages.
   * A load error falls back to GDT through retryWithNextAd.
   */
  private void fetchByteVideoAd(String codeId, int orientation) {
    initByteAdNative();
    Log.d("app_Splash", "fetchByteVideoAds");

    AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(codeId) //广告位id
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setOrientation(orientation)
            .build();

    byteAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
      @Override
      public void onError(int code, String msg) {
        AdMessageUtil.show(Splash.this, msg);
        Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " FullVideoAd load error code:" + code + " message:" + msg);
        reporter.report(AdEvents.EVENT_ERROR, currentChannel, currentAdType);
        retryWithNextAd();
      }

      @Override
      public void onFullScreenVideoAdLoad(TTFullScreenVideoAd mttFullVideoAd) {
        Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " FullVideoAd loaded");
        reporter.report(AdEvents.EVENT_LOADED, currentChannel, currentAdType);
        fullScreenVideoAd = mttFullVideoAd;

        // None of these interaction callbacks finish the splash; they only report, log and show
        // messages.
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

          @Override
          public void onAdShow() {
            AdMessageUtil.show(Splash.this, "FullVideoAd show");
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onAdShow");
            reporter.report(AdEvents.EVENT_SHOW, currentChannel, currentAdType);
          }

          @Override
          public void onAdVideoBarClick() {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onAdVideoBarClick");
            AdMessageUtil.show(Splash.this, "FullVideoAd bar click");
            reporter.report(AdEvents.EVENT_CLICK, currentChannel, currentAdType);
          }

          @Override
          public void onAdClose() {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onAdClose");
            AdMessageUtil.show(Splash.this, "FullVideoAd close");
          }

          @Override
          public void onVideoComplete() {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onVideoComplete");
            AdMessageUtil.show(Splash.this, "FullVideoAd complete");
          }

          @Override
          public void onSkippedVideo() {
            Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onSkippedVideo");
            AdMessageUtil.show(Splash.this, "FullVideoAd skipped");
            reporter.report(AdEvents.EVENT_SKIP, currentChannel, currentAdType);
          }
        });
      }

      @Override
      public void onFullScreenVideoCached() {

        AdMessageUtil.show(Splash.this, "FullVideoAd video cached");
        Log.d("app_Splash", "cur ad channel:" + currentChannel + " cur ad type:" + currentAdType + " onFullScreenVideoCached");
        reporter.report(AdEvents.EVENT_LOADED, currentChannel, currentAdType);

        if (fullScreenVideoAd != null) {
          Log.d("app_Splash", "mttFullVideoAd !=null ");
          fullScreenVideoAd.showFullScreenVideoAd(Splash.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
          fullScreenVideoAd = null;
        } else {
          AdMessageUtil.show(Splash.this,"请先加载广告");
        }

      }
    });

  }

  /**
   * An empty grantResults, as when the request is cancelled, is treated as denied, so the notice
   * dialog is shown. Request codes other than 100 and 200 go straight to super.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 100: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Log.d("app_Splash", "onRequestPermissionsResult read phone state granted");
          // close notice dialog
          PrivacyManager.getInstance(this).closeReadPhoneStateNofiDialog();
          // Device info is collected only when it is missing, so granting the permission again
          // does not collect it twice.
          if (!Goa.getInstance(this).hasDeviceInfo(this)) {
            Goa.getInstance(this).collectDeviceInfo(this);
          }
        }else {
          // 用户拒绝获取手机状态权限时显示提示对话框
          PrivacyManager.getInstance(this).showReadPhoneStateNofiDialog();
          Log.d("app_Splash", "onRequestPermissionsResult read phone state failed");
        }
        break;
      }
      case 200:
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Log.d("app_Splash", "onRequestPermissionsResult read write sdcard granted");
        }else {
          // 用户拒绝读写sdcard权限时显示提示对话框
          Log.d("app_Splash", "onRequestPermissionsResult read write sdcard failed");
          PrivacyManager.getInstance(this).showSDCardRDNofiDialog();
        }
        break;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
