package com.dradadex.ezphoto.host;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for RenderScript's pixel memory under Robolectric, which has no RenderScript engine
 * (registered in robolectric.properties): an allocation made from a bitmap holds a copy of its
 * pixels, which ShadowScriptIntrinsicBlur reads and writes, and copyTo puts them into a bitmap.
 */
@Implements(Allocation.class)
public class ShadowAllocation {
    int width, height;
    int[] pixels;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation allocation = Shadow.directlyOn(Allocation.class, "createFromBitmap",
                from(RenderScript.class, rs), from(Bitmap.class, b));
        ShadowAllocation shadow = Shadow.extract(allocation);
        shadow.width = b.getWidth();
        shadow.height = b.getHeight();
        shadow.pixels = new int[shadow.width * shadow.height];
        b.getPixels(shadow.pixels, 0, shadow.width, 0, 0, shadow.width, shadow.height);
        return allocation;
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        b.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
