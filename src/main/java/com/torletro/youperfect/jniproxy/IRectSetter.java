/*
 * Declares a package-private, deprecated callback that receives a width and a height as longs.
 */
package com.torletro.youperfect.jniproxy;

@Deprecated
final class IRectSetter {
  @Deprecated
  static interface Callback {
    void setWidth(long width);

    void setHeight(long height);
  }
}
