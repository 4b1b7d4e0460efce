/*
 * Java handle for a native region whose left, top, right and bottom edges are read as ints from
 * UIVenusJNI; with no setters, the values come only from native code. The public constructor
 * creates and owns a native instance that release deletes.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceModifiedROI
{
    public UIFaceModifiedROI() {
        this(UIVenusJNI.new_UIFaceModifiedROI__SWIG_0(), true);
     }

    public int getLeft()
    {
        // Each getter queries native code on every call; nothing is cached on the Java side.
        return UIVenusJNI.UIFaceModifiedROI_getLeft(nativeHandle, this);
    }

    public int getTop()
    {
        return UIVenusJNI.UIFaceModifiedROI_getTop(nativeHandle, this);
    }

    public int getRight()
    {
        return UIVenusJNI.UIFaceModifiedROI_getRight(nativeHandle, this);
    }

    public int getBottom()
    {
        return UIVenusJNI.UIFaceModifiedROI_getBottom(nativeHandle, this);
    }

    protected UIFaceModifiedROI(long cPtr, boolean cMemoryOwn) {
        this.owned = cMemoryOwn;
        nativeHandle = cPtr;
    }

    protected static long getPointer(UIFaceModifiedROI obj) {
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
                UIVenusJNI.delete_UIFaceModifiedROI(nativeHandle);
            }
            nativeHandle = 0;
        }
    }

    /**
     * Native address; 0 once released, after which getPointer also returns 0.
     */
    private long nativeHandle;
    protected boolean owned;
}
