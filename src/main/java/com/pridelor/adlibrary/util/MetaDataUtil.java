package com.pridelor.adlibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import qcom.common.util.LogUtil;

public class MetaDataUtil {

    /**
     * The application meta-data value as text ("" when absent). Numeric values come back in their
     * text form, since aapt stores a digits-only value as a number.
     */
    public static String getStringMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("meta-data " + key + ": " + e);
        }
        return "";
    }
}
