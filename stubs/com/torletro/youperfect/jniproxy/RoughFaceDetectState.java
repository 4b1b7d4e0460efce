package com.torletro.youperfect.jniproxy;

/**
 * Stands in for the native face engine (libperfect, not available): where the collage face
 * detection stands.
 */
public enum RoughFaceDetectState {
    NOT_DETECTED(0),
    DETECTED(1);

    private final int value;

    RoughFaceDetectState(int value) {
        this.value = value;
    }

    public static RoughFaceDetectState fromValue(int value) {
        for (RoughFaceDetectState state : values())
            if (state.value == value) return state;
        throw new IllegalArgumentException("No enum " + RoughFaceDetectState.class + " with value " + value);
    }
}
