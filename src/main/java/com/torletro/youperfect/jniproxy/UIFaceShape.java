/*
 * Wraps a native face-shape record with two UIFacePoint fields, shape1 and shape2. Each is set
 * from a point's handle and read back as a non-owning point wrapper, or as null when the native
 * side returns address 0. The public constructor allocates an owned record, and delete and
 * finalize release it at most once.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceShape {
    private long nativeHandle;
    protected boolean ownsNative;

    protected UIFaceShape(long cPtr, boolean bMemoryOwn) {
        this.ownsNative = bMemoryOwn;
        this.nativeHandle = cPtr;
    }

    protected static long getCPtr(UIFaceShape obj) {
        return obj == null ? 0L : obj.nativeHandle;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.nativeHandle != 0L) {
            // Only an owning wrapper frees memory; ownsNative is cleared first so a later delete
            // cannot free the object twice.
            if (this.ownsNative) {
                this.ownsNative = false;
                UIVenusJNI.delete_UIFaceShape(this.nativeHandle);
            }

            this.nativeHandle = 0L;
        }
    }

    public void setShape1(UIFacePoint value) {
        UIVenusJNI.UIFaceShape_shape1_set(this.nativeHandle, this, UIFacePoint.getCPtr(value), value);
    }

    public UIFacePoint getShape1() {
        long cPtr = UIVenusJNI.UIFaceShape_shape1_get(this.nativeHandle, this);
        return cPtr == 0L ? null : new UIFacePoint(cPtr, false);
    }

    public void setShape2(UIFacePoint value) {
        UIVenusJNI.UIFaceShape_shape2_set(this.nativeHandle, this, UIFacePoint.getCPtr(value), value);
    }

    public UIFacePoint getShape2() {
        long cPtr = UIVenusJNI.UIFaceShape_shape2_get(this.nativeHandle, this);
        return cPtr == 0L ? null : new UIFacePoint(cPtr, false);
    }

    public UIFaceShape() {
        this(UIVenusJNI.new_UIFaceShape(), true);
    }
}
