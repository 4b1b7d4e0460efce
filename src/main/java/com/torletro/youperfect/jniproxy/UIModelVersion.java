/*
 * Wraps a native model-version record whose only exposed member is a read-only version string,
 * converted to a Java String on each getVersion call. The public constructor allocates an owned
 * record, and delete and finalize free it once.
 */
package com.torletro.youperfect.jniproxy;

public class UIModelVersion {
    private long nativeHandle;
    protected boolean ownsNative;

    protected UIModelVersion(long cPtr, boolean bMemoryOwn) {
        this.ownsNative = bMemoryOwn;
        this.nativeHandle = cPtr;
    }

    protected static long getCPtr(UIModelVersion obj) {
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
                UIVenusJNI.delete_UIModelVersion(this.nativeHandle);
            }

            this.nativeHandle = 0L;
        }
    }

    public String getVersion() {
        // No setter exists, so the string is whatever native code stored there.
        return UIVenusJNI.UIModelVersion_version_get(this.nativeHandle, this);
    }

    public UIModelVersion() {
        this(UIVenusJNI.new_UIModelVersion(), true);
    }
}
