package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): one face point, a view into a
 * point that UIVenusJNI keeps.
 */
public class UIFacePoint {
    private long cPtr;

    protected UIFacePoint(long cPtr, boolean owned) {
        this.cPtr = cPtr;
    }

    protected static long getCPtr(UIFacePoint obj) {
        return (obj == null) ? 0L : obj.cPtr;
    }

    protected static long getPointer(UIFacePoint obj) {
        return getCPtr(obj);
    }
}
