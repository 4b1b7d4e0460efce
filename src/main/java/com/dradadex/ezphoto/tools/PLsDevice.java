package com.dradadex.ezphoto.tools;

import android.app.Activity;
import android.graphics.Point;

public class PLsDevice {
    /** Size of the activity's display in pixels. */
    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
