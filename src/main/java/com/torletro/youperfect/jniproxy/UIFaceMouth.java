/*
 * Java handle for a native mouth made of UIFacePoint landmarks: two corners, two top-lip and two
 * bottom-lip points, and six interp points for top, bottom and upper positions on each side. Every
 * pair of accessors has the same shape: the setter forwards the point's handle, 0 for null,
 * together with the point object, and the getter turns a native address into a non-owning
 * UIFacePoint or null for 0. UIFaceAlignmentData's setMouth and getMouth move whole mouths through
 * getPointer and the protected constructor.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceMouth {
    public UIFaceMouth() {
        // The native mouth made here is owned, so release or finalize deletes it.
        this(UIVenusJNI.new_UIFaceMouth(), true);
    }

    public void setLeftCorner(UIFacePoint value) {
        // The point object is passed along with its handle, so it stays reachable for the length
        // of the native call.
        UIVenusJNI.UIFaceMouth_leftCorner_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getLeftCorner() {
        long cPtr = UIVenusJNI.UIFaceMouth_leftCorner_get(nativeHandle, this);
        // Non-owning wrapper: releasing the returned point leaves the native point in place.
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setTopLip1(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_topLip1_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getTopLip1() {
        long cPtr = UIVenusJNI.UIFaceMouth_topLip1_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setTopLip2(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_topLip2_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getTopLip2() {
        long cPtr = UIVenusJNI.UIFaceMouth_topLip2_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setRightCorner(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_rightCorner_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getRightCorner() {
        long cPtr = UIVenusJNI.UIFaceMouth_rightCorner_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setBottomLip1(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_bottomLip1_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getBottomLip1() {
        long cPtr = UIVenusJNI.UIFaceMouth_bottomLip1_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setBottomLip2(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_bottomLip2_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getBottomLip2() {
        long cPtr = UIVenusJNI.UIFaceMouth_bottomLip2_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setInterpTopRight(UIFacePoint value) {
        // The interp accessors follow the same pattern as the corner and lip ones, each bound to
        // its own native field by name.
        UIVenusJNI.UIFaceMouth_interpTopRight_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getInterpTopRight() {
        long cPtr = UIVenusJNI.UIFaceMouth_interpTopRight_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setInterpTopLeft(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_interpTopLeft_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getInterpTopLeft() {
        long cPtr = UIVenusJNI.UIFaceMouth_interpTopLeft_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setInterpBottomRight(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_interpBottomRight_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getInterpBottomRight() {
        long cPtr = UIVenusJNI.UIFaceMouth_interpBottomRight_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setInterpBottomLeft(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_interpBottomLeft_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getInterpBottomLeft() {
        long cPtr = UIVenusJNI.UIFaceMouth_interpBottomLeft_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setInterpUpperLeft(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_interpUpperLeft_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getInterpUpperLeft() {
        long cPtr = UIVenusJNI.UIFaceMouth_interpUpperLeft_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    public void setInterpUpperRight(UIFacePoint value) {
        UIVenusJNI.UIFaceMouth_interpUpperRight_set(nativeHandle, this, UIFacePoint.getPointer(value), value);
    }

    public UIFacePoint getInterpUpperRight() {
        long cPtr = UIVenusJNI.UIFaceMouth_interpUpperRight_get(nativeHandle, this);
        return (cPtr == 0) ? null : new UIFacePoint(cPtr, false);
    }

    /**
     * cMemoryOwn true makes release delete the native mouth; UIFaceAlignmentData.getMouth passes
     * true.
     */
    protected UIFaceMouth(long cPtr, boolean cMemoryOwn) {
        this.owned = cMemoryOwn;
        nativeHandle = cPtr;
    }

    protected static long getPointer(UIFaceMouth obj) {
        // Returns 0 for null or for a mouth already released, and native calls receive that value
        // as the handle.
        return (obj == null) ? 0 : obj.nativeHandle;
    }

    @Override
    protected void finalize() {
        // release is synchronized, so this call and a direct one from another thread cannot both
        // reach the native delete.
        release();
    }

    /** Frees the native object if this wrapper owns it, then clears the handle. */
    public synchronized void release() {
        if (nativeHandle != 0) {
            if (this.owned) {
                this.owned = false;
                // Reached at most once per wrapper, because owned is false and the handle 0
                // afterwards.
                UIVenusJNI.delete_UIFaceMouth(nativeHandle);
            }
            nativeHandle = 0;
        }
    }

    /**
     * Native address; 0 means none or released.
     */
    private long nativeHandle;
    protected boolean owned;
}
