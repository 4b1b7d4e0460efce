/*
 * Wraps a native list of face rectangles that callers fill with add() and hand to
 * PicassoProxy.setProtectedRectangle. The public constructor owns the list, and delete() frees it
 * once.
 */
package com.torletro.youperfect.jniproxy;

public class PicassoFaceRectVector {
  protected boolean owned;
  private long cPtr;

  protected PicassoFaceRectVector(long cPtr, boolean owned) {
    this.owned = owned;
    this.cPtr = cPtr;
  }

  protected static long getCPtr(PicassoFaceRectVector obj) {
    // Returns 0 for null, and setProtectedRectangle forwards that value unchanged.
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
        PicassoProxyJNI.delete_PicassoFaceRectVector(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public PicassoFaceRectVector() {
    this(PicassoProxyJNI.new_PicassoFaceRectVector__SWIG_0(), true);
  }

  public void add(UIFaceRect rect) {
    // rect goes as pointer plus object; a null rect becomes pointer 0.
    PicassoProxyJNI.PicassoFaceRectVector_add(this.cPtr, this, UIFaceRect.getCPtr(rect), rect);
  }
}
