package com.fenvilin.edifier.utils;

import com.orhanobut.hawk.Hawk;
import com.fenvilin.edifier.model.AdIdList;
import com.fenvilin.edifier.model.SplashConfig;

public class AdCache {
    private static boolean adIdsSaved;
    private static AdIdList adIdsCache;

    /**
     * These key strings name stored data, so renaming one orphans what was saved under it.
     */
    public static void saveSplash01Config(SplashConfig config) {
        Hawk.put("adSplash01ShowCfg", config);
    }

    public static SplashConfig getSplash01Config() {
        return Hawk.get("adSplash01ShowCfg", null);
    }

    public static void clearSplash01Config() {
        Hawk.delete("adSplash01ShowCfg");
    }

    public static void saveSplash03Config(SplashConfig config) {
        Hawk.put("adSplash03ShowCfg", config);
    }

    public static SplashConfig getSplash03Config() {
        return Hawk.get("adSplash03ShowCfg", null);
    }

    public static void clearSplash03Config() {
        Hawk.delete("adSplash03ShowCfg");
    }

    public static void saveAdIds(AdIdList ids) {
        // Stored ids are deleted on every call, even when nothing new is stored.
        clearAdIds();

        // Each valid list is stored in place of the deleted one.
        if (ids != null && ids.isValid()) {
            adIdsSaved = true;
            Hawk.put("adIds", ids);
        }
    }

    public static void clearAdIds() {
        Hawk.delete("adIds");
        adIdsCache = null;
    }

    public static AdIdList getAdIds() {
        // Save and clear drop the cached value, so the next read follows storage. A null result is
        // read again on the next call.
        if (adIdsCache == null) {
            adIdsCache = Hawk.get("adIds", null);
        }
        return adIdsCache;
    }


}
