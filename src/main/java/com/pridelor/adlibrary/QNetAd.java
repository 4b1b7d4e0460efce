package com.pridelor.adlibrary;

/**
 * Holds the callback through which the splash classes tell their caller how the ad went.
 */
public class QNetAd {

    public interface OnQNetAdListener {
        // An ad is loaded and can be shown.
        void onAdLoadSuccess();

        // The ad has ended, failed or timed out; the caller may go on.
        void onAdFinish();
    }
}
