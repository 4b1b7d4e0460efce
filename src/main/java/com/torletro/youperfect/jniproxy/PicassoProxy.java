/*
 * Wraps a native fill engine created from a path string. Callers set a master image and a mask,
 * may mark face rectangles as protected, start a fill at an (x, y) point, poll its progress and
 * may cancel it. Every call forwards this.cPtr to PicassoProxyJNI, and after delete() that pointer
 * is 0.
 */
package com.torletro.youperfect.jniproxy;

public class PicassoProxy {
  protected boolean owned;
  private long cPtr;

  protected PicassoProxy(long cPtr, boolean owned) {
    this.owned = owned;
    this.cPtr = cPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (this.cPtr != 0L) {
      if (this.owned) {
        this.owned = false;
        PicassoProxyJNI.delete_CPicassoProxy(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public PicassoProxy(String path) {
    this(PicassoProxyJNI.new_CPicassoProxy(path), true);
  }

  public boolean setMasterImage(ImageBuffer image) {
    return PicassoProxyJNI.CPicassoProxy_SetMasterImage(this.cPtr, this, ImageBuffer.getCPtr(image), image);
  }

  public int setMaskImage(ImageBuffer mask) {
    // Unlike setMasterImage, this reports an int status instead of a boolean.
    return PicassoProxyJNI.CPicassoProxy_SetMaskImage(this.cPtr, this, ImageBuffer.getCPtr(mask), mask);
  }

  public boolean startFillProcess(int x, int y) {
    return PicassoProxyJNI.CPicassoProxy_StartFillProcess(this.cPtr, this, x, y);
  }

  public int queryFillProgress() {
    return PicassoProxyJNI.CPicassoProxy_QueryFillProgress(this.cPtr, this);
  }

  public boolean cancelFillProcess() {
    return PicassoProxyJNI.CPicassoProxy_CancelFillProcess(this.cPtr, this);
  }

  public int setProtectedRectangle(PicassoFaceRectVector rects) {
    // A null rects is sent as pointer 0, and the vector's own owned flag is left unchanged.
    return PicassoProxyJNI.CPicassoProxy_SetProtectedRectangle(this.cPtr, this, PicassoFaceRectVector.getCPtr(rects), rects);
  }

  public void releaseProtectedRectangle() {
    PicassoProxyJNI.CPicassoProxy_ReleaseProtectedRectangle(this.cPtr, this);
  }
}
