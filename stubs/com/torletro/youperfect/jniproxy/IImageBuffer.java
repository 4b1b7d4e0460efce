package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): the image buffer interface
 * that ImageBuffer implements.
 */
public abstract class IImageBuffer extends IDestroyable {
    protected IImageBuffer(long cPtr, boolean owned) {
        super(cPtr, owned);
    }

    public abstract void setAccessMode(AccessMode accessMode);

    public abstract long getWidth();

    public abstract long getHeight();

    public abstract long getBytesPerPixel();
}
