package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): how an ImageBuffer's pixels
 * may be used.
 */
public enum AccessMode {
    ReadWrite(0),
    ReadOnly(1);

    private final int value;

    AccessMode(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
