package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): the header of a buffer dump file.
 */
public class UICacheFileInfo {
    private long cPtr;

    protected UICacheFileInfo(long cPtr, boolean owned) {
        this.cPtr = cPtr;
    }

    protected static long getCPtr(UICacheFileInfo obj) {
        return (obj == null) ? 0L : obj.cPtr;
    }
}
