/*
 * Static helpers for display metrics, the device language and turning full-width text into
 * half-width text.
 */
package com.fenvilin.edifier.utils;

import android.content.Context;

import java.util.Locale;

public class Util {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage().startsWith("zh");
    }

    /**
     * Full-width characters to half-width, one char for one, so the length stays the same.
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Full-width forms sit 0xFEE0 above their ASCII characters, so U+FF21 minus 0xFEE0
                // is U+0041, 'A'; only U+FF01 to U+FF5E are shifted.
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }
}
