package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): the pixel byte orders an
 * ImageBuffer can hold.
 */
public enum PixelFormat {
    Format32bppBGRA(0),
    Format32bppRGBA(1);

    private final int value;

    PixelFormat(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static PixelFormat swigToEnum(int value) {
        for (PixelFormat format : values())
            if (format.value == value) return format;
        throw new IllegalArgumentException("No enum " + PixelFormat.class + " with value " + value);
    }
}
