/*
 * Process-wide store for SDK state: a string key/value map, ad configuration objects, the current
 * channel name and a counter of splash load attempts. The singleton is created lazily under a
 * class lock. The splash loader reads, raises and resets the counter as it falls back from one ad
 * source to the next.
 */
package com.pridelor.adlibrary;

import android.text.TextUtils;

import com.pridelor.adlibrary.data.AdConfigData;

import java.util.concurrent.ConcurrentHashMap;

public class QnCacheData {

    public static final String KEY_AD_CONFIG = "KEY_AD_CONFIG";

    private static QnCacheData INSTANCE;

    private String advertiseName; //通道名称
    private ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, AdConfigData> adConfig = new ConcurrentHashMap<>();

    /**
     * Starts at 1. ByteDanceSplash resets it to 1 after a successful load and raises it by one
     * each time it hands off to a fallback loader.
     */
    private int tryNetAdCount = 1;

    private QnCacheData() {

    }

    public static QnCacheData getInstance() {
        synchronized (QnCacheData.class) {
            if (INSTANCE == null) {
                INSTANCE = new QnCacheData();
            }
        }
        return INSTANCE;
    }

    public void saveData(String key, String value) {
        map.put(key, value);
    }

    /**
     * Null and empty values both come back as an empty string, so the result is never null.
     */
    public String getData(String key) {
        String value = map.get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    public int getTryNetAdCount() {
        return tryNetAdCount;
    }

    public void setTryNetAdCount(int tryNetAdCount) {
        this.tryNetAdCount = tryNetAdCount;
    }

    /**
     * Always stored under KEY_AD_CONFIG, so each save replaces the previous configuration; read it
     * back with getAdConfigData(KEY_AD_CONFIG).
     */
    public void saveAdConfigData(AdConfigData adConfigData) {
        adConfig.put(KEY_AD_CONFIG,adConfigData);
    }

    public AdConfigData getAdConfigData(String key) {
        return adConfig.get(key);
    }

    public String getAdvertiseName() {
        return advertiseName;
    }

    public void setAdvertiseName(String advertiseName) {
        this.advertiseName = advertiseName;
    }

    /**
     * Leaves advertiseName and tryNetAdCount unchanged.
     */
    public void clearData() {
        map.clear();
        adConfig.clear();
    }

}
