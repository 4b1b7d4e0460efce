/*
 * Wraps a native nose record holding four UIFacePoint values (left, top, right and bottom) behind
 * a long handle. The public constructor allocates an owned native object, and the protected one
 * wraps an existing pointer with the ownership it is given. Getters return non-owning point
 * wrappers, and setters pass in the point's handle. Delete or the finalizer releases an owned
 * native object at most once.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceNose {
    /**
     * Native address; zero means there is no object or it was already deleted.
     */
    private long nativeHandle;
    protected boolean ownsNative;

    protected UIFaceNose(long cPtr, boolean bMemoryOwn) {
        this.ownsNative = bMemoryOwn;
        this.nativeHandle = cPtr;
    }

    protected static long getCPtr(UIFaceNose obj) {
        // A null wrapper maps to handle 0 instead of throwing.
        return obj == null ? 0L : obj.nativeHandle;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.nativeHandle != 0L) {
            if (this.ownsNative) {
                // Cleared before the native free, so a later delete or the finalizer cannot free
                // the same object twice.
                this.ownsNative = false;
                UIVenusJNI.delete_UIFaceNose(this.nativeHandle);
            }

            this.nativeHandle = 0L;
        }
    }

    public void setLeft(UIFacePoint value) {
        // Passing this and value beside their handles keeps both wrappers reachable during the
        // native call, so a finalizer cannot run on them mid-call.
        UIVenusJNI.UIFaceNose_left_set(this.nativeHandle, this, UIFacePoint.getCPtr(value), value);
    }

    public UIFacePoint getLeft() {
        long cPtr = UIVenusJNI.UIFaceNose_left_get(this.nativeHandle, this);
        // The wrapper is non-owning, so deleting it never frees the point held inside the nose.
        return cPtr == 0L ? null : new UIFacePoint(cPtr, false);
    }

    public void setTop(UIFacePoint value) {
        UIVenusJNI.UIFaceNose_top_set(this.nativeHandle, this, UIFacePoint.getCPtr(value), value);
    }

    public UIFacePoint getTop() {
        long cPtr = UIVenusJNI.UIFaceNose_top_get(this.nativeHandle, this);
        return cPtr == 0L ? null : new UIFacePoint(cPtr, false);
    }

    public void setRight(UIFacePoint value) {
        UIVenusJNI.UIFaceNose_right_set(this.nativeHandle, this, UIFacePoint.getCPtr(value), value);
    }

    public UIFacePoint getRight() {
        long cPtr = UIVenusJNI.UIFaceNose_right_get(this.nativeHandle, this);
        return cPtr == 0L ? null : new UIFacePoint(cPtr, false);
    }

    public void setBottom(UIFacePoint value) {
        UIVenusJNI.UIFaceNose_bottom_set(this.nativeHandle, this, UIFacePoint.getCPtr(value), value);
    }

    public UIFacePoint getBottom() {
        long cPtr = UIVenusJNI.UIFaceNose_bottom_get(this.nativeHandle, this);
        return cPtr == 0L ? null : new UIFacePoint(cPtr, false);
    }

    public UIFaceNose() {
        this(UIVenusJNI.new_UIFaceNose(), true);
    }
}
