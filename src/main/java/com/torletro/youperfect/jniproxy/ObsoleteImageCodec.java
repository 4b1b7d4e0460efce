/*
 * Wraps a native codec object that stretches or rotates and flips from a source ImageBuffer into a
 * target, allocated, owned and freed through UIImageCodecJNI. Each operation returns a boolean
 * success flag, and delete() zeroes the pointer after the native delete.
 */
package com.torletro.youperfect.jniproxy;

public class ObsoleteImageCodec {
  protected boolean owned;
  private long cPtr;

  protected ObsoleteImageCodec(long cPtr, boolean owned) {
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
        UIImageCodecJNI.delete_ObsoleteImageCodec(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public ObsoleteImageCodec() {
    this(UIImageCodecJNI.new_ObsoleteImageCodec(), true);
  }

  public boolean stretch(ImageBuffer source, ImageBuffer target, UIInterpolation interpolation) {
    // interpolation is sent as its swigValue, so a null interpolation throws NullPointerException
    // in Java before any native call, while null buffers become pointer 0.
    return UIImageCodecJNI.ObsoleteImageCodec_Stretch__SWIG_0(this.cPtr, this, ImageBuffer.getCPtr(source), source, ImageBuffer.getCPtr(target), target, interpolation.swigValue());
  }

  public boolean stretch(ImageBuffer source, ImageBuffer target) {
    // Calls a separate native entry that takes no interpolation value at all.
    return UIImageCodecJNI.ObsoleteImageCodec_Stretch__SWIG_1(this.cPtr, this, ImageBuffer.getCPtr(source), source, ImageBuffer.getCPtr(target), target);
  }

  public boolean rotateFlip(ImageBuffer source, ImageBuffer target, UIImageOrientation orientation) {
    // As with stretch, a null orientation fails in Java through swigValue, while null buffers are
    // sent as pointer 0.
    return UIImageCodecJNI.ObsoleteImageCodec_RotateFlip(this.cPtr, this, ImageBuffer.getCPtr(source), source, ImageBuffer.getCPtr(target), target, orientation.swigValue());
  }
}
