/*
 * Wraps a native decode-parameter record that callers mostly write, since only the sample size can
 * be read back. Enum fields are stored as their swigValue ints. The public constructor allocates
 * and owns the record, and delete() frees it once and zeroes the pointer.
 */
package com.torletro.youperfect.jniproxy;

public class UIDecodeParamRef {
  protected boolean owned;
  private long cPtr;

  protected UIDecodeParamRef(long cPtr, boolean owned) {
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
        UIImageCodecJNI.delete_UIDecodeParamRef(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public void setWidth(long width) {
    UIImageCodecJNI.UIDecodeParamRef_ulWidth_set(this.cPtr, this, width);
  }

  public void setHeight(long height) {
    UIImageCodecJNI.UIDecodeParamRef_ulHeight_set(this.cPtr, this, height);
  }

  public void setFormat(UIImageFormat format) {
    // A null format throws NullPointerException in Java before reaching native code; the same
    // holds for setBytePerPixel.
    UIImageCodecJNI.UIDecodeParamRef_nFormat_set(this.cPtr, this, format.swigValue());
  }

  public void setBytePerPixel(UIBytePerPixel bytePerPixel) {
    UIImageCodecJNI.UIDecodeParamRef_nBytePerPixel_set(this.cPtr, this, bytePerPixel.swigValue());
  }

  public void setSampleSize(long sampleSize) {
    // Stored as a long, and getSampleSize reads back the same native field.
    UIImageCodecJNI.UIDecodeParamRef_ulSampleSize_set(this.cPtr, this, sampleSize);
  }

  public long getSampleSize() {
    return UIImageCodecJNI.UIDecodeParamRef_ulSampleSize_get(this.cPtr, this);
  }

  public UIDecodeParamRef() {
    this(UIImageCodecJNI.new_UIDecodeParamRef(), true);
  }
}
