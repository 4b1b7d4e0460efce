/*
 * Callbacks for the download and install progress of app-download ads; none of them takes
 * arguments.
 */
package com.pridelor.adlibrary.callback;

/**
 * Download states of app-download ads.
 */
public interface QNetAdLoadListener {

    void onDownloadActive();

    void onDownloadPaused();

    void onDownloadFailed();

    void onDownloadFinished();

    void onInstalledFinished();
}
