/*
 * Wraps a native retouch-parameter base object and forwards comparison, the default test, copying
 * and string encoding and decoding to UIImageRetouchJNI. delete(), called from code or from
 * finalize(), frees the native object only when owned and then zeroes the pointer, so a repeated
 * delete() does nothing.
 */
package com.torletro.youperfect.jniproxy;

public class IParamBase {
  protected boolean owned;
  private long cPtr;

  protected IParamBase(long cPtr, boolean owned) {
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
        UIImageRetouchJNI.delete_IParamBase(this.cPtr);
      }

      this.cPtr = 0L;
    }
  }

  protected static long getCPtr(IParamBase obj) {
    return (obj == null) ? 0L : obj.cPtr;
  }

  public boolean compare(IParamBase other) {
    // other is sent as pointer plus object; a null other becomes pointer 0 through getCPtr.
    return UIImageRetouchJNI.IParamBase_Compare(this.cPtr, this, getCPtr(other), other);
  }

  public boolean isDefault() {
    return UIImageRetouchJNI.IParamBase_IsDefault(this.cPtr, this);
  }

  public void initFrom(IParamBase other) {
    // Copies from other into this native object; the direction follows the argument order, with
    // this object first and the source second.
    UIImageRetouchJNI.IParamBase_InitFrom(this.cPtr, this, getCPtr(other), other);
  }

  public String encodeString() {
    return UIImageRetouchJNI.IParamBase_EncodeString(this.cPtr, this);
  }

  public void decodeString(String encoded) {
    UIImageRetouchJNI.IParamBase_DecodeString(this.cPtr, this, encoded);
  }
}
