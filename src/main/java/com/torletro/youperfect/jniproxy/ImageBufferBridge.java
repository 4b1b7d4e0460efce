/*
 * Converts between Android Bitmaps and native ImageBuffers. fromBitmap wraps an ARGB_8888 bitmap
 * in an RGBA buffer attached to it, and each such buffer must go through release() to be detached
 * and deleted. toBitmap and copyInto build a temporary attached buffer and release it in a finally
 * block around copyBuffer. copyBuffer does a plain copy when the pixel formats match and a channel
 * swap otherwise.
 */
package com.torletro.youperfect.jniproxy;

import android.graphics.Bitmap;

public enum ImageBufferBridge {
  /**
   * With no constants, the enum cannot be instantiated and serves only as a holder for static
   * methods.
   */
  ;

  public static ImageBuffer fromBitmap(Bitmap bitmap) {
    checkConfig(bitmap);
    ImageBuffer imageBuffer = new ImageBuffer(PixelFormat.Format32bppRGBA);
    if (!imageBuffer.attachAndroidBitmap(bitmap)) {
      // The native buffer is deleted before throwing, so a failed attach leaves no owned buffer
      // behind.
      imageBuffer.delete();
      throw new IllegalStateException("Couldn't attach to bitmap. ");
    }
    return imageBuffer;
  }

  public static void release(ImageBuffer buffer) {
    buffer.detachAndroidBitmap();
    buffer.delete();
  }

  public static Bitmap toBitmap(ImageBuffer buffer) {
    checkFormat(buffer);
    // Width and height are cast from long to int, and the config is ARGB_8888 so that fromBitmap's
    // checkConfig accepts it.
    Bitmap bitmap = Bitmap.createBitmap((int) buffer.getWidth(), (int) buffer.getHeight(), Bitmap.Config.ARGB_8888);
    ImageBuffer imageBuffer = fromBitmap(bitmap);
    try {
      copyBuffer(buffer, imageBuffer);
    } finally {
      release(imageBuffer);
    }
    return bitmap;
  }

  public static void copyInto(Bitmap bitmap, ImageBuffer target) {
    ImageBuffer imageBuffer = fromBitmap(bitmap);
    try {
      copyBuffer(imageBuffer, target);
    } finally {
      release(imageBuffer);
    }
  }

  public static void copyBuffer(ImageBuffer source, ImageBuffer target) {
    // Example: a BGRA buffer passed to toBitmap meets the RGBA bitmap buffer and takes the swap
    // branch, while two RGBA buffers take the copy branch with a null ROI.
    if (source.getPixelFormat() == target.getPixelFormat()) {
      if (!ImageBuffer.copyImageBuffer(source, target, null))
        throw new IllegalStateException("CopyImageBuffer() failed.");
    } else {
      swapChannels(source, target);
    }
  }

  public static void swapChannels(ImageBuffer source, ImageBuffer target) {
    if (!ImageBuffer.swapColorChannel(source, target))
      throw new IllegalStateException("SwapColorChannel() failed.");
  }

  private static void checkConfig(Bitmap bitmap) {
    if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
      throw new IllegalArgumentException("The bitmap config is " + bitmap.getConfig() + ". But it must be ARGB_8888.");
  }

  private static void checkFormat(ImageBuffer buffer) {
    if (buffer.getBytesPerPixel() != 4L)
      throw new IllegalArgumentException("Unsupported bpp " + buffer.getBytesPerPixel() + ". Expected 4.");
    PixelFormat pixelFormat = buffer.getPixelFormat();
    if (pixelFormat != PixelFormat.Format32bppBGRA && pixelFormat != PixelFormat.Format32bppRGBA)
      throw new IllegalArgumentException("Unsupported PixelFormat " + pixelFormat + ". Only RGBA and BGRA 32-bit are supported..");
  }
}
