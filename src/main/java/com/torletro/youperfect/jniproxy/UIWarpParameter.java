/*
 * Owns or borrows one native UIWarpParameter through a long handle; either constructor creates it,
 * and release or finalize frees it the same way UIVenus frees its object.
 */
package com.torletro.youperfect.jniproxy;

public class UIWarpParameter {
    protected boolean owned;
    private long nativeHandle;

    protected UIWarpParameter(long handle, boolean owned) {
        this.owned = owned;
        nativeHandle = handle;
    }

    protected static long getNativeHandle(UIWarpParameter obj) {
        // A null parameter maps to handle 0, so callers such as UIVenus.bodyReshape can pass null
        // without checking for it.
        return obj == null ? 0 : obj.nativeHandle;
    }

    @Override
    protected void finalize() {
        release();
    }

    public synchronized void release() {
        long handle = nativeHandle;
        if (handle != 0) {
            if (owned) {
                owned = false;
                UIVenusJNI.delete_UIWarpParameter(handle);
            }
            nativeHandle = 0;
        }
    }

    public UIWarpParameter() {
        this(UIVenusJNI.new_UIWarpParameter__SWIG_0(), true);
    }

    public UIWarpParameter(UIFacePoint centerPoint, UIFacePoint radiusPoint, int radius) {
        this(UIVenusJNI.new_UIWarpParameter__SWIG_1(UIFacePoint.getCPtr(centerPoint), centerPoint, UIFacePoint.getCPtr(radiusPoint), radiusPoint, radius), true);
    }
}
