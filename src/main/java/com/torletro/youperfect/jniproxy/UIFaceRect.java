/*
 * Wraps a native rectangle with four int edges (left, top, right and bottom), each read and
 * written through native accessors on the handle. An object comes from a fresh owned allocation,
 * from an owned native copy of another rectangle, or from an existing pointer with ownership
 * chosen by the caller. Delete frees only owned objects, once.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceRect {
    private long nativeHandle;
    protected boolean ownsNative;

    protected UIFaceRect(long cPtr, boolean bMemoryOwn) {
        this.ownsNative = bMemoryOwn;
        this.nativeHandle = cPtr;
    }

    protected static long getCPtr(UIFaceRect obj) {
        return obj == null ? 0L : obj.nativeHandle;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        // A second delete, or the finalizer after an explicit delete, sees a zero handle and does
        // nothing.
        if (this.nativeHandle != 0L) {
            if (this.ownsNative) {
                this.ownsNative = false;
                UIVenusJNI.delete_UIFaceRect(this.nativeHandle);
            }

            // Zeroed even for a borrowed object, so this wrapper drops its reference without
            // freeing anything.
            this.nativeHandle = 0L;
        }
    }

    public UIFaceRect() {
        this(UIVenusJNI.new_UIFaceRect__SWIG_0(), true);
    }

    public UIFaceRect(UIFaceRect other) {
        // The native object built here is owned by this wrapper and freed by its delete; a null
        // other passes handle 0.
        this(UIVenusJNI.new_UIFaceRect__SWIG_1(getCPtr(other), other), true);
    }

    public int getLeft() {
        return UIVenusJNI.UIFaceRect_getLeft(this.nativeHandle, this);
    }

    public void setLeft(int value) {
        UIVenusJNI.UIFaceRect_setLeft(this.nativeHandle, this, value);
    }

    public int getTop() {
        return UIVenusJNI.UIFaceRect_getTop(this.nativeHandle, this);
    }

    public void setTop(int value) {
        UIVenusJNI.UIFaceRect_setTop(this.nativeHandle, this, value);
    }

    public int getRight() {
        return UIVenusJNI.UIFaceRect_getRight(this.nativeHandle, this);
    }

    public void setRight(int value) {
        UIVenusJNI.UIFaceRect_setRight(this.nativeHandle, this, value);
    }

    public int getBottom() {
        return UIVenusJNI.UIFaceRect_getBottom(this.nativeHandle, this);
    }

    public void setBottom(int value) {
        UIVenusJNI.UIFaceRect_setBottom(this.nativeHandle, this, value);
    }
}
