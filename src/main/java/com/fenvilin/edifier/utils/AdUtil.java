package com.fenvilin.edifier.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;

import com.fenvilin.edifier.model.AdIdList;
import com.fenvilin.edifier.model.SplashConfig;
import com.fenvilin.sorrow.Splash;
import com.pridelor.adlibrary.QnCacheData;
import com.pridelor.adlibrary.bytedance.TTRewardVideo;
import com.pridelor.adlibrary.data.AdConfigData;
import com.pridelor.adlibrary.tencent.TencentRewardVideo;

import java.io.File;

/**
 * Ad ids and the splash / reward video decisions of the shell.
 */
public class AdUtil {
    /**
     * Folder under external storage where GDT keeps the apps that its download ads fetch.
     */
    private static final String GDT_DOWNLOAD_DIR = "GDTDOWNLOAD";

    /**
     * Advertiser name the Qnet config uses for GDT (as TencentSplash records it).
     */
    private static final String QNET_TENCENT = "tencent_you_liang_hui";

    private static AdIdList ids() {
        AdIdList ids = AdCache.getAdIds();
        return ids != null ? ids : new AdIdList();
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    public static String getGdtAppId(Context context) {
        return orEmpty(ids().gdtAppId);
    }

    public static String getGdtSplashId(Context context) {
        return orEmpty(ids().gdtSplashId);
    }

    public static String getGdtAdsFullVideoPortraitId(Context context) {
        return orEmpty(ids().gdtFullVideoPortraitId);
    }

    public static String getGdtAdsFullVideoLandscapeId(Context context) {
        return orEmpty(ids().gdtFullVideoLandscapeId);
    }

    public static String getBytedanceAppId(Context context) {
        return orEmpty(ids().byteAppId);
    }

    public static String getBytedanceSplashId(Context context) {
        return orEmpty(ids().byteSplashId);
    }

    public static String getBytedanceSplashNativeVideoPortraitId(Context context) {
        return orEmpty(ids().byteFullVideoPortraitId);
    }

    public static String getBytedanceSplashNativeVideoLandscapeId(Context context) {
        return orEmpty(ids().byteFullVideoLandscapeId);
    }

    public static boolean isAppScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Keeps the splash in the orientation the app is shown in.
     */
    public static void setScreenOrientation(Activity activity) {
        if (isAppScreenPortrait(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Sends the splash handler the fetch message for the configured first network and ad type, or
     * NO_ADS when the stored config turns the splash off. Without a stored config: GDT image.
     */
    public static void showSplashAdWithCfg(Context context, Handler handler) {
        SplashConfig config = AdCache.getSplash01Config();
        if (config == null) {
            config = new SplashConfig();
        }
        if (!config.show) {
            handler.sendEmptyMessage(Splash.NO_ADS);
            return;
        }
        boolean video = SplashConfig.TYPE_VIDEO.equals(config.adType);
        if (SplashConfig.NETWORK_BYTE.equals(config.network)) {
            handler.sendEmptyMessage(video ? Splash.FETCH_BYTE_ADS_VIDEO : Splash.FETCH_BYTE_ADS_IMAGE);
        } else {
            handler.sendEmptyMessage(video ? Splash.FETCH_GDT_ADS_VIDEO : Splash.FETCH_GDT_ADS_IMAGE);
        }
    }

    private static File gdtDownloadDir() {
        String root = FileUtils.getExternalStoragePath();
        return root != null ? new File(root, GDT_DOWNLOAD_DIR) : null;
    }

    /**
     * Empties GDT's download folder, so that afterwards a file there means the shown ad started an
     * app download.
     */
    public static void cleanGDTDownloadDir(Context context) {
        deleteContents(gdtDownloadDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    /**
     * True when the current GDT ad has put an app download into GDT's download folder.
     */
    public static boolean isDownloadAppAds(Context context) {
        File dir = gdtDownloadDir();
        String[] names = dir != null ? dir.list() : null;
        return names != null && names.length > 0;
    }

    /**
     * Loads the Qnet reward video when the Qnet config says showAds, reporting under the first
     * configured slot, advertiser and ad type; GDT's reward video when that advertiser is GDT,
     * Pangle's otherwise (each falls back to the other).
     */
    public static void showQnetHongbao(Activity activity) {
        AdConfigData data = QnCacheData.getInstance().getAdConfigData(QnCacheData.KEY_AD_CONFIG);
        if (data == null || !data.isShowAds()) {
            return;
        }
        String slotId = "";
        String advertiser = "";
        String adType = "";
        if (data.config != null && !data.config.isEmpty()) {
            AdConfigData.Config config = data.config.get(0);
            slotId = config.adSlotId;
            if (config.advertiser != null && !config.advertiser.isEmpty()) {
                AdConfigData.Advertiser first = config.advertiser.get(0);
                advertiser = first.name;
                if (first.adType != null && !first.adType.isEmpty()) {
                    adType = first.adType.get(0).name;
                }
            }
        }
        if (QNET_TENCENT.equals(advertiser)) {
            TencentRewardVideo video = TencentRewardVideo.getInstance();
            video.init(slotId, advertiser, adType);
            video.loadRewardAd(activity);
        } else {
            TTRewardVideo video = TTRewardVideo.getInstance();
            video.init(slotId, advertiser, adType);
            video.loadRewardAd(activity);
        }
    }
}
