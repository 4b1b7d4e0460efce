package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): a region of an ImageBuffer.
 */
public class UIImageROI {
    private long cPtr;

    protected UIImageROI(long cPtr, boolean owned) {
        this.cPtr = cPtr;
    }

    protected static long getCPtr(UIImageROI obj) {
        return (obj == null) ? 0L : obj.cPtr;
    }
}
