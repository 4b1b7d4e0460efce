/*
 * Wraps a native encode-parameter record for quality, orientation and format, each read and
 * written through accessor calls. Enums cross as swigValue ints and come back through swigToEnum.
 * Either constructor allocates an owned object, and delete() frees it once and zeroes the pointer.
 */
package com.torletro.youperfect.jniproxy;

public class UIEncodeParamRef {
  protected boolean owned;
  private long cPtr;

  protected UIEncodeParamRef(long cPtr, boolean owned) {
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
        UIImageCodecJNI.delete_UIEncodeParamRef(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  public UIEncodeParamRef() {
    this(UIImageCodecJNI.new_UIEncodeParamRef__SWIG_0(), true);
  }

  public UIEncodeParamRef(int quality, UIImageOrientation orientation) {
    // A null orientation throws NullPointerException while the arguments are evaluated, before the
    // native allocation, so no native object is created.
    this(UIImageCodecJNI.new_UIEncodeParamRef__SWIG_1(quality, orientation.swigValue()), true);
  }

  public UIImageFormat getFormat() {
    // The native int is converted with UIImageFormat.swigToEnum, the counterpart of the swigValue
    // that setFormat sends.
    return UIImageFormat.swigToEnum(UIImageCodecJNI.UIEncodeParamRef_GetFormat(this.cPtr, this));
  }

  public void setFormat(UIImageFormat format) {
    UIImageCodecJNI.UIEncodeParamRef_SetFormat(this.cPtr, this, format.swigValue());
  }

  public UIImageOrientation getImageOrientation() {
    return UIImageOrientation.swigToEnum(UIImageCodecJNI.UIEncodeParamRef_GetImageOrientation(this.cPtr, this));
  }

  public void setImageOrientation(UIImageOrientation orientation) {
    UIImageCodecJNI.UIEncodeParamRef_SetImageOrientation(this.cPtr, this, orientation.swigValue());
  }

  public int getQuality() {
    // Quality crosses as a plain int in both directions, with no range check in Java.
    return UIImageCodecJNI.UIEncodeParamRef_GetQuality(this.cPtr, this);
  }

  public void setQuality(int quality) {
    UIImageCodecJNI.UIEncodeParamRef_SetQuality(this.cPtr, this, quality);
  }
}
