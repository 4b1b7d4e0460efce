/*
 * Reports CPU traits of the running device through two static native queries. No constructor sets
 * a pointer, so instances start with cPtr 0 and owned false, and delete() does nothing.
 */
package com.torletro.youperfect.jniproxy;

public class RuntimeHelper {
  protected boolean owned;
  private long cPtr;

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (this.cPtr != 0L) {
      if (this.owned) {
        this.owned = false;
        CommonJNI.delete_RuntimeHelper(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public static boolean isArmArch() {
    return CommonJNI.RuntimeHelper_IsARMArch();
  }

  public static boolean isSupportNeon() {
    return CommonJNI.RuntimeHelper_IsSupportNeon();
  }
}
