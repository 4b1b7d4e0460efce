/*
 * Wraps a native record that exposes a single read-only int count, read through the native cout
 * accessor. The public constructor makes an owned record, which delete or finalization frees at
 * most once.
 */
package com.torletro.youperfect.jniproxy;

public class UISpotCount {
    private long nativeHandle;
    protected boolean ownsNative;

    protected UISpotCount(long cPtr, boolean bMemoryOwn) {
        this.ownsNative = bMemoryOwn;
        this.nativeHandle = cPtr;
    }

    protected static long getCPtr(UISpotCount obj) {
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
                UIVenusJNI.delete_UISpotCount(this.nativeHandle);
            }

            this.nativeHandle = 0L;
        }
    }

    public int getCount() {
        // Each call reads the native field afresh; nothing is cached in Java.
        return UIVenusJNI.UISpotCount_cout_get(this.nativeHandle, this);
    }

    public UISpotCount() {
        this(UIVenusJNI.new_UISpotCount(), true);
    }
}
