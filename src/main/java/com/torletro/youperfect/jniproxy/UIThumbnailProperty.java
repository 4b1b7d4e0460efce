/*
 * Wraps a native thumbnail property record whose only exposed member is a vector of items, reached
 * through the image codec's native accessors. The public constructor allocates an owned record,
 * and delete and finalize free it once.
 */
package com.torletro.youperfect.jniproxy;

public class UIThumbnailProperty {
    private long nativeHandle;
    protected boolean ownsNative;

    protected UIThumbnailProperty(long cPtr, boolean bMemoryOwn) {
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
                UIImageCodecJNI.delete_UIThumbnailProperty(this.nativeHandle);
            }

            this.nativeHandle = 0L;
        }
    }

    public UIThumbnailPropertyItemVector getItems() {
        long cPtr = UIImageCodecJNI.UIThumbnailProperty_items_get(this.nativeHandle, this);
        // The vector wrapper is non-owning, so deleting it leaves the items in place; address 0
        // becomes null.
        return cPtr == 0L ? null : new UIThumbnailPropertyItemVector(cPtr, false);
    }

    public UIThumbnailProperty() {
        this(UIImageCodecJNI.new_UIThumbnailProperty(), true);
    }
}
