/*
 * Serializable model of the ad configuration. It holds a global switch for showing ads, one for
 * reporting, and a list of per-slot configs. Each config names its advertisers with their rates,
 * creative sets and ad types. Fields are public, so they can be read and filled directly as well
 * as through the few accessors, and the toString methods print the whole nested tree.
 */
package com.pridelor.adlibrary.data;

import java.io.Serializable;
import java.util.List;

public class AdConfigData implements Serializable {
    public boolean showAds;
    public boolean report;
    /**
     * Has no accessor and may be null when nothing fills it; string concatenation in toString then
     * prints null instead of failing.
     */
    public List<Config> config;

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    @Override
    public String toString() {
        return "AdConfigData{" +
                "showAds=" + showAds +
                ", report=" + report +
                ", config=" + config +
                '}';
    }

    /**
     * Settings for one ad slot: the advertisers that may fill it and an interval value kept as a
     * raw long.
     */
    public static class Config implements Serializable {
        public String adSlotId;
        public List<Advertiser> advertiser;
        public long intervals;

        @Override
        public String toString() {
            return "Config{" +
                    "adSlotId='" + adSlotId + '\'' +
                    ", advertiser=" + advertiser +
                    ", intervals=" + intervals +
                    '}';
        }
    }

    /**
     * One advertiser for a slot; rate is a plain int with no range checked here, and the two lists
     * may be null.
     */
    public static class Advertiser implements Serializable {
        public boolean configurable;
        public String name;
        public int rate;
        public List<AdvertSet> advertSet;
        public List<AdType> adType;

        @Override
        public String toString() {
            return "Advertiser{" +
                    "configurable=" + configurable +
                    ", name='" + name + '\'' +
                    ", rate=" + rate +
                    ", advertSet=" + advertSet +
                    ", adType=" + adType +
                    '}';
        }
    }

    /**
     * A pair of image URL and ad link, both plain strings with no format check.
     */
    public static class AdvertSet implements Serializable {
        public String imageUrl;
        public String adLink;

        @Override
        public String toString() {
            return "AdvertSet{" +
                    "imageUrl='" + imageUrl + '\'' +
                    ", adLink='" + adLink + '\'' +
                    '}';
        }
    }

    /**
     * An ad type name with its own int rate, which is likewise unchecked.
     */
    public static class AdType implements Serializable {
        public String name;
        public int rate;

        @Override
        public String toString() {
            return "AdType{" +
                    "name='" + name + '\'' +
                    ", rate=" + rate +
                    '}';
        }
    }

}
