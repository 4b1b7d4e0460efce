/*
 * Wraps a native face-ear record holding a top point and a bottom point. The public constructor
 * allocates and owns it, and delete(), called directly or by finalize(), frees it once and zeroes
 * the pointer so later calls pass 0.
 */
package com.torletro.youperfect.jniproxy;

public class FaceEar {
  protected boolean owned;
  private long cPtr;

  protected FaceEar(long cPtr, boolean owned) {
    this.owned = owned;
    this.cPtr = cPtr;
  }

  protected static long getCPtr(FaceEar obj) {
    return (obj == null) ? 0L : obj.cPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (this.cPtr != 0L) {
      if (this.owned) {
        this.owned = false;
        UIVenusJNI.delete_UIFaceEar(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public void setTop(UIFacePoint point) {
    // Sends the point as its raw pointer plus the object; a null point becomes pointer 0 via
    // getCPtr.
    UIVenusJNI.UIFaceEar_top_set(this.cPtr, this, UIFacePoint.getCPtr(point), point);
  }

  public UIFacePoint getTop() {
    long pointer = UIVenusJNI.UIFaceEar_top_get(this.cPtr, this);
    // A native result of 0 yields null; otherwise the point is wrapped with owned false, so
    // deleting that wrapper never frees native memory.
    return (pointer == 0L) ? null : new UIFacePoint(pointer, false);
  }

  public void setBottom(UIFacePoint point) {
    UIVenusJNI.UIFaceEar_bottom_set(this.cPtr, this, UIFacePoint.getCPtr(point), point);
  }

  public UIFacePoint getBottom() {
    long pointer = UIVenusJNI.UIFaceEar_bottom_get(this.cPtr, this);
    return (pointer == 0L) ? null : new UIFacePoint(pointer, false);
  }

  public FaceEar() {
    this(UIVenusJNI.new_UIFaceEar(), true);
  }
}
