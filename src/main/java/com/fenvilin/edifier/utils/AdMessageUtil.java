/*
 * Shows a message as a short toast on the given context.
 */
package com.fenvilin.edifier.utils;

import android.content.Context;
import android.widget.Toast;

public class AdMessageUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
