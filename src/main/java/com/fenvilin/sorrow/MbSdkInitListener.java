package com.fenvilin.sorrow;

/**
 * Result of Goa.init; both callbacks arrive on the main looper.
 */
public interface MbSdkInitListener {
    void initSuccess();

    void initFailed(int code, String msg);
}
