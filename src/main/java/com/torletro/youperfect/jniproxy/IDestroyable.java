/*
 * Holds a native destroyable object that delete() frees through CommonJNI only when owned.
 * destroy() forwards a separate native Destroy call and leaves both the pointer and ownership
 * unchanged.
 */
package com.torletro.youperfect.jniproxy;

public class IDestroyable {
  protected boolean owned;
  private long cPtr;

  protected IDestroyable(long cPtr, boolean owned) {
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
        CommonJNI.delete_IDestroyable(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public void destroy() {
    CommonJNI.IDestroyable_Destroy(this.cPtr, this);
  }
}
