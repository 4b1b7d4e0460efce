/*
 * Turns ad life-cycle callbacks into report events. Each callback except onPageDestroy sends one
 * fixed event code through a fresh AdNet built from the slot, advertiser and type given at
 * construction. onPageDestroy instead requests the ad configuration through an AdNet built without
 * arguments.
 */
package com.pridelor.adlibrary.callback;

import com.pridelor.adlibrary.AdNet;

public class QNetAdListenerImplement implements QNetAdListener {

    private String adSlotId;
    private String advertiser;
    private String adType;


    public QNetAdListenerImplement(String adSlotId, String advertiser, String adType) {
        this.adSlotId = adSlotId;
        this.advertiser = advertiser;
        this.adType = adType;
    }

    @Override
    public void loadAdFailure() {
        adReportEvent("40002");
    }

    @Override
    public void loadAdSuccess() {
        adReportEvent("20001");
    }

    @Override
    public void showAdSuccess() {
        adReportEvent("20002");
    }

    @Override
    public void onClickAdContent() {
        adReportEvent("30001");
    }

    /**
     * Used both for a skipped video and for a closed ad, so reports do not tell these two apart.
     */
    @Override
    public void onClickAdSkip() {
        adReportEvent("30002");
    }

    @Override
    public void onPageDestroy() {
        // No event is sent here; the page ending only triggers a new configuration request.
        getAdConfig();
    }

    private void adReportEvent(String event) {
        new AdNet(adSlotId, advertiser, adType).adReportEvent(event);
    }

    private void getAdConfig() {
        new AdNet().getAdConfig();
    }
}
