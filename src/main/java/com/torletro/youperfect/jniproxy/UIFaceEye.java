/*
 * Java handle for a native eye made of five UIFacePoint landmarks: left, top, right, bottom and
 * center. Each setter forwards the point's handle, 0 for a null point, along with the point
 * object; each getter wraps the native address without ownership or returns null for 0. The
 * wrapper frees its native eye in release only if it owns it, and release clears the handle so a
 * second call does nothing.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceEye
{
    public UIFaceEye() {
        this(UIVenusJNI.new_UIFaceEye(), true);
    }

    public void setLeft(UIFacePoint value) {
        UIVenusJNI.UIFaceEye_left_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getLeft() {
        long cPtr = UIVenusJNI.UIFaceEye_left_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setTop(UIFacePoint value) {
        UIVenusJNI.UIFaceEye_top_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getTop() {
        long cPtr = UIVenusJNI.UIFaceEye_top_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setRight(UIFacePoint value) {
        UIVenusJNI.UIFaceEye_right_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getRight() {
        long cPtr = UIVenusJNI.UIFaceEye_right_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setBottom(UIFacePoint value) {
        UIVenusJNI.UIFaceEye_bottom_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getBottom() {
        long cPtr = UIVenusJNI.UIFaceEye_bottom_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setCenter(UIFacePoint value) {
        UIVenusJNI.UIFaceEye_center_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getCenter() {
        long cPtr = UIVenusJNI.UIFaceEye_center_get(nativeHandle, this);
        // Like the other getters, each call creates a new Java wrapper, so two results are never
        // the same Java object even for the same address.
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    protected UIFaceEye(long cPtr, boolean cMemoryOwn) {
        this.owned = cMemoryOwn;
        nativeHandle = cPtr;
    }

    protected static long getPointer(UIFaceEye obj) {
        return (obj == null) ? 0 : obj.nativeHandle;
    }

    @Override
    protected void finalize() {
        release();
    }

    /** Frees the native object if this wrapper owns it, then clears the handle. */
    public synchronized void release() {
        if (nativeHandle != 0) {
            if (this.owned) {
                // The flag drops before the native delete, so a later release sees no ownership to
                // act on.
                this.owned = false;
                UIVenusJNI.delete_UIFaceEye(nativeHandle);
            }
            nativeHandle = 0;
        }
    }

    private long nativeHandle;
    protected boolean owned;
}
