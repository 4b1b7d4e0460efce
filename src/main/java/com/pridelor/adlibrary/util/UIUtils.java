package com.pridelor.adlibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, as the express ad slots expect them.
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
