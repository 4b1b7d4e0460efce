/*
 * Lets one thread stop an image decode that runs elsewhere: the decoder registers its
 * BitmapFactory.Options through attachOptions, and cancel sets the flag and calls
 * requestCancelDecode on those Options, all under the object's lock.
 */
package com.torletro.youperfect.jniproxy;

import android.graphics.BitmapFactory;

/**
 * 用途：管理影像解碼取消.
 */
public final class DecodeCanceller {

    private boolean cancelled = false;
    private BitmapFactory.Options options = null;

    /**
     * 取消解碼
     */
    public void cancel() {
        synchronized (this) {
            if (!cancelled) {
                cancelled = true;
                if (options != null) {
                    BitmapFactory.Options options = this.options;
                    this.options = null;
                    options.requestCancelDecode();
                }
            }
        }
    }

    /**
     * @return 是否取消.
     */
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * 加入解碼設定
     */
    synchronized void attachOptions(BitmapFactory.Options options) {
        // Options attached after cancel are dropped and never get requestCancelDecode, so a
        // decoder that attaches late has to check isCancelled itself.
        if (!cancelled) {
            this.options = options;
        }
    }
}
