package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): a user profile record.
 */
public class UIUserProfile {
    private long cPtr;

    protected UIUserProfile(long cPtr, boolean owned) {
        this.cPtr = cPtr;
    }

    protected static long getCPtr(UIUserProfile obj) {
        return (obj == null) ? 0L : obj.cPtr;
    }
}
