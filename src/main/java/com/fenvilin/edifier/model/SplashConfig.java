package com.fenvilin.edifier.model;

import java.io.Serializable;

/**
 * How the splash ad is shown: whether at all, which network is asked first and which ad type.
 * Kept by AdCache.
 */
public class SplashConfig implements Serializable {
    public static final String NETWORK_GDT = "gdt";
    public static final String NETWORK_BYTE = "byte";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    public boolean show = true;
    public String network = NETWORK_GDT;
    public String adType = TYPE_IMAGE;
}
