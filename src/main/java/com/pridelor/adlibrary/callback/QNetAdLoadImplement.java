/*
 * Reports the download progress of an advertised app. Only finished downloads and finished
 * installs send an event, each through a new AdNet carrying the slot, advertiser and type from the
 * constructor. Active, paused and failed downloads do nothing.
 */
package com.pridelor.adlibrary.callback;

import com.pridelor.adlibrary.AdNet;

public class QNetAdLoadImplement implements QNetAdLoadListener {

    private String adSlotId;
    private String advertiser;
    private String adType;


    public QNetAdLoadImplement(String adSlotId, String advertiser, String adType) {
        this.adSlotId = adSlotId;
        this.advertiser = advertiser;
        this.adType = adType;
    }

    @Override
    public void onDownloadActive() {

    }

    @Override
    public void onDownloadPaused() {

    }

    @Override
    public void onDownloadFailed() {

    }

    @Override
    public void onDownloadFinished() {
        // Called from the download listener in TTRewardVideo once the app file has finished
        // downloading.
        adReportEvent("30003");
    }

    @Override
    public void onInstalledFinished() {
        adReportEvent("30004");
    }

    private void adReportEvent(String event) {
        new AdNet(adSlotId, advertiser, adType).adReportEvent(event);
    }

}
