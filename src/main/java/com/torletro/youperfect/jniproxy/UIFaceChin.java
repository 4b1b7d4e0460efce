/*
 * Java handle for a native chin holding a single UIFacePoint, center, read and written through
 * UIVenusJNI with the stored handle; release, called directly or from finalize, deletes the native
 * chin only when this wrapper owns it.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceChin
{
    public UIFaceChin() {
        this(UIVenusJNI.new_UIFaceChin(), true);
    }

    public void setCenter(UIFacePoint value) {
        UIVenusJNI.UIFaceChin_center_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getCenter() {
        long cPtr = UIVenusJNI.UIFaceChin_center_get(nativeHandle, this);
        // A 0 address becomes null; any other gets a non-owning point wrapper that release will
        // not delete.
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    protected UIFaceChin(long cPtr, boolean cMemoryOwn) {
        this.owned = cMemoryOwn;
        nativeHandle = cPtr;
    }

    protected static long getPointer(UIFaceChin obj) {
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
                UIVenusJNI.delete_UIFaceChin(nativeHandle);
            }
            nativeHandle = 0;
        }
    }

    private long nativeHandle;
    protected boolean owned;
}
