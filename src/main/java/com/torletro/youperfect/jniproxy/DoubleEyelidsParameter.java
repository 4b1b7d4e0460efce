/*
 * Wraps a native double-eyelid parameter built from an enabled flag, an eye, a color and a level.
 * The public constructor owns it, and delete(), called directly or from finalize(), frees it once
 * through UIVenusJNI.
 */
package com.torletro.youperfect.jniproxy;

public class DoubleEyelidsParameter {
  protected boolean owned;
  private long cPtr;

  protected DoubleEyelidsParameter(long cPtr, boolean owned) {
    this.owned = owned;
    this.cPtr = cPtr;
  }

  protected static long getCPtr(DoubleEyelidsParameter obj) {
    return (obj == null) ? 0L : obj.cPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (this.cPtr != 0L) {
      if (this.owned) {
        // owned is cleared before the native delete and cPtr is zeroed afterwards, so a second
        // delete(), such as finalize() after an explicit call, does nothing.
        this.owned = false;
        UIVenusJNI.delete_DoubleEyelidsParameter(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public DoubleEyelidsParameter(boolean enabled, UIFaceEye eye, Color color, int level) {
    // eye and color each go as a raw pointer plus the Java object, with UIFaceEye.getPointer and
    // Color.getCPtr supplying the pointers.
    this(UIVenusJNI.new_DoubleEyelidsParameter(enabled, UIFaceEye.getPointer(eye), eye, Color.getCPtr(color), color, level), true);
  }
}
