/*
 * Wraps a native sequence of UIFaceRect entries and offers size, emptiness, append and indexed
 * read. A wrapper built by the public constructor owns the sequence and frees it once, on delete
 * or finalization. Elements returned by get are non-owning wrappers.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceRectVector {
    private long nativeHandle;
    protected boolean ownsNative;

    protected UIFaceRectVector(long cPtr, boolean bMemoryOwn) {
        this.ownsNative = bMemoryOwn;
        this.nativeHandle = cPtr;
    }

    protected static long getCPtr(UIFaceRectVector obj) {
        return obj == null ? 0L : obj.nativeHandle;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.nativeHandle != 0L) {
            if (this.ownsNative) {
                this.ownsNative = false;
                UIVenusJNI.delete_UIFaceRectVector(this.nativeHandle);
            }

            this.nativeHandle = 0L;
        }
    }

    public UIFaceRectVector() {
        this(UIVenusJNI.new_UIFaceRectVector__SWIG_0(), true);
    }

    public long size() {
        return UIVenusJNI.UIFaceRectVector_size(this.nativeHandle, this);
    }

    public boolean isEmpty() {
        return UIVenusJNI.UIFaceRectVector_isEmpty(this.nativeHandle, this);
    }

    public void add(UIFaceRect element) {
        // The element object is passed along with its handle so its wrapper stays reachable during
        // the call; a null element maps to handle 0.
        UIVenusJNI.UIFaceRectVector_add(this.nativeHandle, this, UIFaceRect.getCPtr(element), element);
    }

    public UIFaceRect get(int index) {
        return new UIFaceRect(UIVenusJNI.UIFaceRectVector_get(this.nativeHandle, this, index), false);
    }
}
