/*
 * Java handle for a native brow made of four UIFacePoint landmarks: left, top, right and bottom.
 * Setters pass a point's handle to UIVenusJNI, 0 for a null point; getters wrap the returned
 * address without ownership, or return null when native code returns 0. The public constructor's
 * wrapper owns and frees its native brow, and release acts once, whether called by the caller or
 * finalize.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceBrow {
    public UIFaceBrow() {
        this(UIVenusJNI.new_UIFaceBrow(), true);
    }

    public void setLeft(UIFacePoint value) {
        UIVenusJNI.UIFaceBrow_left_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getLeft() {
        long cPtr = UIVenusJNI.UIFaceBrow_left_get(nativeHandle, this);
        // The wrapper is built with cMemoryOwn false, so releasing the returned point never
        // deletes the native point.
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setTop(UIFacePoint value) {
        UIVenusJNI.UIFaceBrow_top_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getTop() {
        long cPtr = UIVenusJNI.UIFaceBrow_top_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setRight(UIFacePoint value) {
        UIVenusJNI.UIFaceBrow_right_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getRight() {
        long cPtr = UIVenusJNI.UIFaceBrow_right_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setBottom(UIFacePoint value) {
        UIVenusJNI.UIFaceBrow_bottom_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getBottom() {
        long cPtr = UIVenusJNI.UIFaceBrow_bottom_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    /**
     * UIFaceAlignmentData getters call this with cMemoryOwn true, making each such brow
     * responsible for its own native memory.
     */
    protected UIFaceBrow(long cPtr, boolean cMemoryOwn) {
        this.owned = cMemoryOwn;
        nativeHandle = cPtr;
    }

    protected static long getPointer(UIFaceBrow obj) {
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
                this.owned = false;
                UIVenusJNI.delete_UIFaceBrow(nativeHandle);
            }
            nativeHandle = 0;
        }
    }

    private long nativeHandle;
    protected boolean owned;
}
