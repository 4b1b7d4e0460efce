/*
 * Wraps a native image buffer that extends the IImageBuffer wrapper, so one native object is
 * tracked by two pointers: the derived one here and the upcast one in the base. Constructors
 * allocate and own the buffer. Instance methods forward this.cPtr to CommonJNI, and static helpers
 * take their buffers as arguments and turn null into pointer 0. delete() frees through the derived
 * pointer first and then runs the base delete(), and most native operations report back as boolean
 * success flags.
 */
package com.torletro.youperfect.jniproxy;

public class ImageBuffer extends IImageBuffer {
  /**
   * Derived-class pointer, kept apart from the base's upcast pointer and zeroed by delete().
   */
  private long cPtr;

  // The base class keeps the upcast pointer; this class keeps the derived one.
  protected ImageBuffer(long cPtr, boolean owned) {
    super(CommonJNI.CImageBuffer_SWIGUpcast(cPtr), owned);
    this.cPtr = cPtr;
  }

  /**
   * Returns 0 for null; the static copy, swap, convert and blend helpers pass this value to native
   * code.
   */
  protected static long getCPtr(ImageBuffer obj) {
    return (obj == null) ? 0L : obj.cPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (this.cPtr != 0L) {
      // owned is the inherited field, cleared here before the native delete, so the base delete()
      // that follows finds it false.
      if (this.owned) {
        this.owned = false;
        CommonJNI.delete_CImageBuffer(this.cPtr);
      }

      this.cPtr = 0L;
    }

    // Runs on every call, even when this pointer was already 0, so the base wrapper's own cleanup
    // is always reached.
    super.delete();
  }

  public ImageBuffer(PixelFormat pixelFormat) {
    this(CommonJNI.new_CImageBuffer__SWIG_0(pixelFormat.swigValue()), true);
  }

  public ImageBuffer() {
    this(CommonJNI.new_CImageBuffer__SWIG_1(), true);
  }

  @Override
  public void destroy() {
    CommonJNI.CImageBuffer_Destroy(this.cPtr, this);
  }

  public boolean attachAndroidBitmap(Object bitmap) {
    return CommonJNI.CImageBuffer_AttachAndroidBitmap(this.cPtr, this, bitmap);
  }

  public boolean detachAndroidBitmap() {
    return CommonJNI.CImageBuffer_DetachAndroidBitmap(this.cPtr, this);
  }

  public boolean createBuffer(long width, long height, long bytesPerPixel) {
    return CommonJNI.CImageBuffer_CreateBuffer(this.cPtr, this, width, height, bytesPerPixel);
  }

  public boolean createFromImageBuffer(ImageBuffer source, UIImageROI roi) {
    return CommonJNI.CImageBuffer_CreateFromImageBuffer(this.cPtr, this, getCPtr(source), source, UIImageROI.getCPtr(roi), roi);
  }

  public boolean loadFromFile(String path) {
    return CommonJNI.CImageBuffer_LoadFromFile(this.cPtr, this, path);
  }

  public boolean dumpToFile(String path) {
    return CommonJNI.CImageBuffer_DumpToFile(this.cPtr, this, path);
  }

  public static boolean getCacheFileInfo(String path, UICacheFileInfo info) {
    return CommonJNI.CImageBuffer_GetCacheFileInfo(path, UICacheFileInfo.getCPtr(info), info);
  }

  public boolean applyMaskBitmap(Object mask) {
    return CommonJNI.CImageBuffer_ApplyMaskBitmap(this.cPtr, this, mask);
  }

  public boolean clearAlphaChannel() {
    return CommonJNI.CImageBuffer_ClearAlphaChannel(this.cPtr, this);
  }

  /**
   * A null roi is sent as pointer 0; ImageBufferBridge.copyBuffer calls this overload with a null
   * roi.
   */
  public static boolean copyImageBuffer(ImageBuffer source, ImageBuffer target, UIImageROI roi) {
    return CommonJNI.CImageBuffer_CopyImageBufferToImageBuffer__SWIG_0(getCPtr(source), source, getCPtr(target), target, UIImageROI.getCPtr(roi), roi);
  }

  /**
   * Same as the three-argument form but also passes an offsetX and offsetY pair as longs.
   */
  public static boolean copyImageBuffer(ImageBuffer source, ImageBuffer target, UIImageROI roi, long offsetX, long offsetY) {
    return CommonJNI.CImageBuffer_CopyImageBufferToImageBuffer__SWIG_1(getCPtr(source), source, getCPtr(target), target, UIImageROI.getCPtr(roi), roi, offsetX, offsetY);
  }

  @Override
  public void setAccessMode(AccessMode accessMode) {
    CommonJNI.CImageBuffer_SetAccessMode(this.cPtr, this, accessMode.swigValue());
  }

  @Override
  public long getWidth() {
    return CommonJNI.CImageBuffer_GetWidth(this.cPtr, this);
  }

  @Override
  public long getHeight() {
    return CommonJNI.CImageBuffer_GetHeight(this.cPtr, this);
  }

  @Override
  public long getBytesPerPixel() {
    return CommonJNI.CImageBuffer_GetBytesPerPixel(this.cPtr, this);
  }

  /**
   * The one-buffer form works on a single buffer, while the two-buffer form takes source and
   * target; ImageBufferBridge uses the two-buffer form when the pixel formats differ.
   */
  public static boolean swapColorChannel(ImageBuffer buffer) {
    return CommonJNI.CImageBuffer_SwapColorChannel__SWIG_0(getCPtr(buffer), buffer);
  }

  public static boolean swapColorChannel(ImageBuffer source, ImageBuffer target) {
    return CommonJNI.CImageBuffer_SwapColorChannel__SWIG_1(getCPtr(source), source, getCPtr(target), target);
  }

  public static boolean convertColorDepth(ImageBuffer source, ImageBuffer target) {
    return CommonJNI.CImageBuffer_ConvertColorDepth(getCPtr(source), source, getCPtr(target), target);
  }

  public PixelFormat getPixelFormat() {
    // The native int is turned back into the enum through PixelFormat.swigToEnum.
    return PixelFormat.swigToEnum(CommonJNI.CImageBuffer_GetPixelFormat(this.cPtr, this));
  }

  public void setPixelFormat(PixelFormat pixelFormat) {
    CommonJNI.CImageBuffer_SetPixelFormat(this.cPtr, this, pixelFormat.swigValue());
  }

  public static boolean blend(ImageBuffer first, ImageBuffer second, float weight, ImageBuffer output) {
    // Both inputs and output go as pointer and object pairs around the float weight; any null
    // buffer becomes pointer 0.
    return CommonJNI.CImageBuffer_BlendingBuffer(getCPtr(first), first, getCPtr(second), second, weight, getCPtr(output), output);
  }
}
