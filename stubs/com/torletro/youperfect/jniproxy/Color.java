package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): a colour record passed to effects.
 */
public class Color {
    private long cPtr;

    protected Color(long cPtr, boolean owned) {
        this.cPtr = cPtr;
    }

    protected static long getCPtr(Color obj) {
        return (obj == null) ? 0L : obj.cPtr;
    }
}
