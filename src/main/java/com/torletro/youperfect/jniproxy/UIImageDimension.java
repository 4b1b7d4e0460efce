/*
 * Wraps a native image width and height pair, both held as long, through the image codec's native
 * accessors. Implementing IRectSetter.Callback lets code that only knows that interface write the
 * width and height straight into the native object.
 */
package com.torletro.youperfect.jniproxy;

public class UIImageDimension implements IRectSetter.Callback {
    private long nativeHandle;
    protected boolean ownsNative;

    protected UIImageDimension(long cPtr, boolean bMemoryOwn) {
        this.ownsNative = bMemoryOwn;
        this.nativeHandle = cPtr;
    }

    @Override
    protected void finalize() {
        this.delete();
    }

    public synchronized void delete() {
        if (this.nativeHandle != 0L) {
            if (this.ownsNative) {
                this.ownsNative = false;
                UIImageCodecJNI.delete_UIImageDimension(this.nativeHandle);
            }

            this.nativeHandle = 0L;
        }
    }

    /**
     * Implements the callback method; each call writes through to native memory at once, with no
     * copy kept in Java.
     */
    @Override
    public void setWidth(long value) {
        UIImageCodecJNI.UIImageDimension_ulWidth_set(this.nativeHandle, this, value);
    }

    public long getWidth() {
        return UIImageCodecJNI.UIImageDimension_ulWidth_get(this.nativeHandle, this);
    }

    @Override
    public void setHeight(long value) {
        UIImageCodecJNI.UIImageDimension_ulHeight_set(this.nativeHandle, this, value);
    }

    public long getHeight() {
        return UIImageCodecJNI.UIImageDimension_ulHeight_get(this.nativeHandle, this);
    }

    public UIImageDimension() {
        this(UIImageCodecJNI.new_UIImageDimension__SWIG_0(), true);
    }
}
