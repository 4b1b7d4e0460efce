/*
 * Java handle for a native face-landmark record made of brows, eyes, ears, left and right shapes,
 * nose, mouth and chin, each read and written through UIVenusJNI calls keyed by the stored native
 * handle. Getters build a new part wrapper marked as owning its native object, so releasing or
 * collecting that part frees it independently of this record. Setters hand over the part's handle
 * together with the part object itself. Instances are freed by release, called directly or from
 * finalize, and the handle reads 0 afterwards.
 */
package com.torletro.youperfect.jniproxy;

public class UIFaceAlignmentData {

    public UIFaceAlignmentData() {
        // Creates a fresh native record; passing true as the second argument marks it for deletion
        // in release.
        this(UIVenusJNI.new_UIFaceAlignmentData__SWIG_0(), true);
    }

    public UIFaceAlignmentData(UIFaceAlignmentData other) {
        // Builds a new owned native record from other's handle; a null other passes handle 0
        // through getPointer.
        this(UIVenusJNI.new_UIFaceAlignmentData__SWIG_1(getPointer(other), other), true);
    }

    public UIFaceBrow getLeftBrow() {
        // Each call returns a distinct owning wrapper, so every returned brow must be released or
        // left to the collector on its own.
        return new UIFaceBrow(UIVenusJNI.UIFaceAlignmentData_getLeftBrow(nativeHandle, this), true);
    }

    public void setLeftBrow(UIFaceBrow value) {
        UIVenusJNI.UIFaceAlignmentData_setLeftBrow(nativeHandle, this, UIFaceBrow.getPointer(value), value);
    }

    public UIFaceBrow getRightBrow() {
        return new UIFaceBrow(UIVenusJNI.UIFaceAlignmentData_getRightBrow(nativeHandle, this), true);
    }

    public void setRightBrow(UIFaceBrow value) {
        UIVenusJNI.UIFaceAlignmentData_setRightBrow(nativeHandle, this, UIFaceBrow.getPointer(value), value);
    }

    public UIFaceEye getLeftEye() {
        return new UIFaceEye(UIVenusJNI.UIFaceAlignmentData_getLeftEye(nativeHandle, this), true);
    }

    public void setLeftEye(UIFaceEye value) {
        UIVenusJNI.UIFaceAlignmentData_setLeftEye(nativeHandle, this, UIFaceEye.getPointer(value), value);
    }

    public UIFaceEye getRightEye() {
        return new UIFaceEye(UIVenusJNI.UIFaceAlignmentData_getRightEye(nativeHandle, this), true);
    }

    public void setRightEye(UIFaceEye value) {
        UIVenusJNI.UIFaceAlignmentData_setRightEye(nativeHandle, this, UIFaceEye.getPointer(value), value);
    }

    public FaceEar getLeftEar() {
        return new FaceEar(UIVenusJNI.UIFaceAlignmentData_getLeftEar(nativeHandle, this), true);
    }

    public void setLeftEar(FaceEar value) {
        // Ear, shape and nose parts expose their handle through getCPtr instead of getPointer.
        UIVenusJNI.UIFaceAlignmentData_setLeftEar(nativeHandle, this, FaceEar.getCPtr(value), value);
    }

    public FaceEar getRightEar() {
        return new FaceEar(UIVenusJNI.UIFaceAlignmentData_getRightEar(nativeHandle, this), true);
    }

    public void setRightEar(FaceEar value) {
        UIVenusJNI.UIFaceAlignmentData_setRightEar(nativeHandle, this, FaceEar.getCPtr(value), value);
    }

    public UIFaceShape getLeftShape() {
        return new UIFaceShape(UIVenusJNI.UIFaceAlignmentData_getLeftShape(nativeHandle, this), true);
    }

    public void setLeftShape(UIFaceShape value) {
        UIVenusJNI.UIFaceAlignmentData_setLeftShape(nativeHandle, this, UIFaceShape.getCPtr(value), value);
    }

    public UIFaceShape getRightShape() {
        return new UIFaceShape(UIVenusJNI.UIFaceAlignmentData_getRightShape(nativeHandle, this), true);
    }

    public void setRightShape(UIFaceShape value) {
        UIVenusJNI.UIFaceAlignmentData_setRightShape(nativeHandle, this, UIFaceShape.getCPtr(value), value);
    }

    public UIFaceNose getNose() {
        return new UIFaceNose(UIVenusJNI.UIFaceAlignmentData_getNose(nativeHandle, this), true);
    }

    public void setNose(UIFaceNose value) {
        UIVenusJNI.UIFaceAlignmentData_setNose(nativeHandle, this, UIFaceNose.getCPtr(value), value);
    }

    public UIFaceMouth getMouth() {
        return new UIFaceMouth(UIVenusJNI.UIFaceAlignmentData_getMouth(nativeHandle, this), true);
    }

    public void setMouth(UIFaceMouth value) {
        UIVenusJNI.UIFaceAlignmentData_setMouth(nativeHandle, this, UIFaceMouth.getPointer(value), value);
    }

    public UIFaceChin getChin() {
        return new UIFaceChin(UIVenusJNI.UIFaceAlignmentData_getChin(nativeHandle, this), true);
    }

    public void setChin(UIFaceChin value) {
        UIVenusJNI.UIFaceAlignmentData_setChin(nativeHandle, this, UIFaceChin.getPointer(value), value);
    }

    /**
     * Adopts an existing native pointer; cMemoryOwn decides whether release deletes it, so false
     * suits memory that something else frees.
     */
    protected UIFaceAlignmentData(long cPtr, boolean cMemoryOwn) {
        this.owned = cMemoryOwn;
        nativeHandle = cPtr;
    }

    protected static long getPointer(UIFaceAlignmentData obj) {
        // Handle lookup used when passing a record to native code; a null or already released
        // record yields 0.
        return (obj == null) ? 0 : obj.nativeHandle;
    }

    @Override
    protected void finalize() {
        // Runs when the collector reclaims the wrapper; a second release after an explicit one
        // does nothing because the handle is already 0.
        release();
    }

    /** Frees the native object if this wrapper owns it, then clears the handle. */
    public synchronized void release() {
        if (nativeHandle != 0) {
            if (this.owned) {
                // Cleared before the delete so the flag never claims ownership of memory that is
                // being freed.
                this.owned = false;
                UIVenusJNI.delete_UIFaceAlignmentData(nativeHandle);
            }
            // Zeroed for owning and non-owning wrappers alike, so later getPointer calls return 0.
            nativeHandle = 0;
        }
    }

    /**
     * Address of the native record held as a long; 0 means none or already released.
     */
    private long nativeHandle;
    protected boolean owned;
}
